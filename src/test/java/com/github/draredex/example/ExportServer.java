package com.github.draredex.example;

import com.github.draredex.config.DatasourceProperties;
import com.github.draredex.util.ExportDatabaseDocument;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * 示例：导出服务。An embedded servlet container does the container's part: GET /export with the
 * parameters driverClassName, host, username, password and database downloads the document.
 * The port comes from the environment variable PORT, default 8080.
 */
public class ExportServer {

    /**
     * 启动
     */
    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(System.getenv().getOrDefault("PORT", "8080"))).join();
    }

    /**
     * 在指定端口启动服务，0 表示任意空闲端口
     */
    public static Server start(int port) throws Exception {
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(ExportServlet.class, "/export");
        Server server = new Server(port);
        server.setHandler(context);
        server.start();
        return server;
    }

    /**
     * 导出接口
     */
    public static class ExportServlet extends HttpServlet {

        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) {
            DatasourceProperties properties = new DatasourceProperties()
                    .setDriverClassName(request.getParameter("driverClassName"))
                    .setHost(request.getParameter("host"))
                    .setUsername(request.getParameter("username"))
                    .setPassword(request.getParameter("password"))
                    .setDatabase(request.getParameter("database"));
            ExportDatabaseDocument.export(response, request, properties);
        }
    }
}
