/*
 * Builds the same small test database on a MySQL-driver server and on a PostgreSQL server for the
 * integration tests, and hands out their connection settings. Tests call create first. It drops
 * and recreates everything once per JVM and is synchronized, so test classes running together do
 * not build it twice. create relies on the order servers returns, with the MySQL entry first.
 */
package com.github.draredex;

import com.github.draredex.config.DatabaseDriverEnum;
import com.github.draredex.util.ConnectUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

/**
 * 测试库：在 MariaDB 和 PostgreSQL 上各建一个测试库。Servers come from the environment variables
 * MARIADB_HOST, MARIADB_USER, MARIADB_PASSWORD, POSTGRES_HOST, POSTGRES_USER and POSTGRES_PASSWORD.
 */
public class TestDatabases {

    /**
     * 测试库名
     */
    public static final String DATABASE = "draredex_doc_test";

    /**
     * 测试表，hibernate_sequence 之外
     */
    public static final List<String> TABLES = Arrays.asList("doc_order", "doc_user", "o'quote");

    /**
     * Set only after every statement of create has succeeded, so a failure leaves it false and the
     * next call rebuilds from scratch.
     */
    private static boolean created;

    /**
     * 两个服务器，每个为 {驱动, 主机, 用户名, 密码}
     */
    public static List<String[]> servers() {
        return Arrays.asList(
                new String[]{DatabaseDriverEnum.MYSQL.getDriver(), env("MARIADB_HOST", "127.0.0.1:3306"),
                        env("MARIADB_USER", "root"), env("MARIADB_PASSWORD", "")},
                new String[]{DatabaseDriverEnum.POSTGRE_SQL.getDriver(), env("POSTGRES_HOST", "127.0.0.1:5432"),
                        env("POSTGRES_USER", "postgres"), env("POSTGRES_PASSWORD", "")});
    }

    /**
     * 建库建表，每次运行只建一次
     */
    public static synchronized void create() throws SQLException {
        if (created) {
            return;
        }
        // Besides the shared tables, MySQL gets hibernate_sequence. The table listing is expected
        // to leave it out, but the exported workbook still contains it as a sheet.
        String[] mysql = servers().get(0);
        // A table of the same name in another schema must not leak into the document.
        run(mysql, "",
                "DROP DATABASE IF EXISTS " + DATABASE,
                "DROP DATABASE IF EXISTS " + DATABASE + "_other",
                "CREATE DATABASE " + DATABASE + " CHARACTER SET utf8mb4",
                "CREATE DATABASE " + DATABASE + "_other",
                "CREATE TABLE " + DATABASE + "_other.doc_user (other INT) COMMENT 'other'",
                "CREATE TABLE " + DATABASE + ".doc_user (id INT NOT NULL PRIMARY KEY COMMENT '主键',"
                        + " name VARCHAR(50) DEFAULT 'guest' COMMENT '名称') COMMENT '用户表'",
                "CREATE TABLE " + DATABASE + ".doc_order (id INT NOT NULL COMMENT '订单号') COMMENT '订单表'",
                "CREATE TABLE " + DATABASE + ".`o'quote` (id INT NOT NULL COMMENT '主键') COMMENT '引号表'",
                "CREATE TABLE " + DATABASE + ".hibernate_sequence (next_val BIGINT)");
        String[] postgres = servers().get(1);
        // PostgreSQL cannot drop the database a session is connected to, so the drop and create
        // run from the postgres database. FORCE ends other sessions still using the test database,
        // and template0 lets the UTF8 encoding be set.
        run(postgres, "postgres",
                "DROP DATABASE IF EXISTS " + DATABASE + " WITH (FORCE)",
                "CREATE DATABASE " + DATABASE + " ENCODING 'UTF8' TEMPLATE template0");
        // A second connection opens to the new database, because PostgreSQL tables are created
        // inside it. Comments need separate COMMENT ON statements, and o'quote is left without
        // any.
        run(postgres, DATABASE,
                "CREATE TABLE doc_user (id INT NOT NULL PRIMARY KEY, name VARCHAR(50) DEFAULT 'guest')",
                "COMMENT ON TABLE doc_user IS '用户表'",
                "COMMENT ON COLUMN doc_user.id IS '主键'",
                "COMMENT ON COLUMN doc_user.name IS '名称'",
                "CREATE TABLE doc_order (id INT NOT NULL)",
                "COMMENT ON TABLE doc_order IS '订单表'",
                "COMMENT ON COLUMN doc_order.id IS '订单号'",
                "CREATE TABLE \"o'quote\" (id INT NOT NULL)",
                "CREATE SCHEMA other",
                "CREATE TABLE other.doc_user (id BIGINT NOT NULL)",
                "COMMENT ON TABLE other.doc_user IS 'other'");
        created = true;
    }

    /**
     * Opens one connection per call and executes the statements in order on one Statement; the
     * first failure throws and skips the rest.
     */
    private static void run(String[] server, String database, String... statements) throws SQLException {
        try (Connection connection = ConnectUtil.getConnection(server[0], server[1], server[2], server[3], database);
             Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    private static String env(String name, String defaultValue) {
        return System.getenv().getOrDefault(name, defaultValue);
    }
}
