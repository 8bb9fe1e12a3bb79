/*
 * Streams an .xlsx download that describes every table of the configured database. All columns are
 * fetched through DataSourceClient and grouped by table name. Each group fills the
 * template-tableDesc.xlsx template through EasyPOI, and the first sheet of each filled template is
 * copied into one workbook under the table's name. That combined workbook is then written to the
 * response body.
 */
package com.github.draredex.util;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;

import com.github.draredex.config.DataSourceClient;
import com.github.draredex.config.DatasourceProperties;
import com.github.draredex.entity.ColumnEntity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 导出数据库文档
 */
public class ExportDatabaseDocument {

    /**
     * 导出数据库文档
     */
    public static void export(HttpServletResponse response, HttpServletRequest request, DatasourceProperties properties) {
        // Built outside the try, so a failure here propagates to the caller instead of ending in
        // the 500 response below.
        DataSourceClient dataSourceClient = DataSourceClient.build(properties);
        try {
            // 设置http响应头，客户端需要用文件流去响应
            response.setContentType("text/html;charset=utf-8");
            try {
                request.setCharacterEncoding("UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // 浏览器根据这个类型确定响应文件的编码格式
            response.setContentType("application/x-msdownload;");
            // 设置响应文件的打开方式,直接显示或者下载
            // inline:直接打开（默认值）
            // attachment:下载显示
            String filename = "数据库设计文档" + LocalDateTime.now() + ".xlsx";
            // Re-reading the UTF-8 bytes as ISO-8859-1 lets the Chinese file name travel through a
            // header value that the servlet container writes as single-byte characters.
            response.setHeader("Content-disposition", "attachment; filename=" + new String(filename.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
            //输出工作簿（xlsx格式）
            XSSFWorkbook result = new XSSFWorkbook();
            //查询所有列
            List<ColumnEntity> list = dataSourceClient.findColumnByDriverAndDatabase();
            //将表名相同的ColumnEntity封装到一起
            Map<String, List<ColumnEntity>> tableMaps = list.stream().collect(Collectors.groupingBy(ColumnEntity::getTableName));
            //循环上面分离好的map
            tableMaps.forEach((tableName, columns) -> {
                // Each table gets a new params object and map, because each export call fills a
                // fresh workbook from the template. The keys maplist, TABLE_NAME and TABLE_COMMENT
                // must match the placeholders inside the template.
                TemplateExportParams params = new TemplateExportParams("template-tableDesc.xlsx");
                Map<String, Object> map = new HashMap<String, Object>(16);
                map.put("maplist", columns);
                map.put("TABLE_NAME", tableName);
                String tableComment;
                // groupingBy creates a group only for a key it has met, so every list has at least
                // one element and get(0) exists. The first column's table comment stands for the
                // whole table. A null table name makes groupingBy throw, which ends in the catch
                // below.
                if (columns.get(0).getTableComment() == null) {
                    tableComment = "";
                } else {
                    tableComment = columns.get(0).getTableComment();
                }
                map.put("TABLE_COMMENT", tableComment);
                Workbook tableWorkbook = ExcelExportUtil.exportExcel(params, map);
                if (tableWorkbook != null) {
                    // A null workbook skips that table. createSheet throws if a table name is not
                    // a valid or unique Excel sheet name, and that exception also lands in the
                    // catch below.
                    WorkbookUtils.copySheet(result, (XSSFSheet) tableWorkbook.getSheetAt(0), result.createSheet(tableName));
                }

            });
            //写出到响应流
            result.write(response.getOutputStream());
        } catch (Exception ex) {
            // The failure is printed, and while nothing has been sent yet the half-built download
            // is dropped for a 500, so the client does not take an empty or cut file as success.
            ex.printStackTrace();
            if (!response.isCommitted()) {
                response.reset();
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }


}
