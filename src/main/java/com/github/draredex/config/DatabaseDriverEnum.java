/*
 * Maps each supported database to a numeric type code, its JDBC driver class name and a display
 * name. Other code compares incoming driver strings against these driver names to choose URLs, SQL
 * text and type codes.
 */
package com.github.draredex.config;

public enum DatabaseDriverEnum {

    /**
     * 类型 数据库驱动 中文名称
     */
    MYSQL(1, "com.mysql.jdbc.Driver", "mysql数据库"),
    SQL_SERVER(2, "com.microsoft.sqlserver.jdbc.SQLServerDriver", "Sql Server数据库"),
    ORACLE(3, "oracle.jdbc.driver.OracleDriver", "oracle数据库"),
    POSTGRE_SQL(4, "org.postgresql.Driver", "postgre sql数据库"),
    DM(5, "dm.jdbc.driver.DmDriver", "达梦数据库");

    public Integer getType() {
        return type;
    }

    public String getDriver() {
        return driver;
    }

    public String getName() {
        return name;
    }

    private Integer type;
    private String driver;
    private String name;

    DatabaseDriverEnum(Integer type, String driver, String name) {
        this.type = type;
        this.driver = driver;
        this.name = name;
    }
}
