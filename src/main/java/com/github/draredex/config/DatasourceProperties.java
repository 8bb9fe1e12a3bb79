/*
 * Holds the connection settings for one database as a serializable bean whose public setters
 * return this, so calls can be chained. The numeric type is never set from outside:
 * setDriverClassName matches the driver string against DatabaseDriverEnum and copies the matching
 * type code into it.
 */
package com.github.draredex.config;

import java.io.Serializable;

public class DatasourceProperties implements Serializable {

    /**
     * jdbc驱动包
     */
    private String driverClassName;


    /**
     * 连接主机
     */
    private String host;

    /**
     * 用户名
     */
    private String username;

    /**
     * 密码
     */
    private String password;

    /**
     * 数据库名
     */
    private String database;


    public Integer getType() {
        return type;
    }

    /**
     * Private, so code outside this class can change type only by setting a driver class name.
     */
    private DatasourceProperties setType(Integer type) {
        this.type = type;
        return this;
    }

    /**
     * 1:mysql
     * 2:sqlserver
     * 3:oracle
     * 4:postgresql
     * 5:达梦
     */
    private Integer type;

    public String getDriverClassName() {
        return driverClassName;
    }

    public DatasourceProperties setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
        //设置type的默认值
        if (DatabaseDriverEnum.MYSQL.getDriver().equals(driverClassName)) {
            this.type = DatabaseDriverEnum.MYSQL.getType();
        } else if (DatabaseDriverEnum.SQL_SERVER.getDriver().equals(driverClassName)) {
            this.type = DatabaseDriverEnum.SQL_SERVER.getType();
        } else if (DatabaseDriverEnum.ORACLE.getDriver().equals(driverClassName)) {
            this.type = DatabaseDriverEnum.ORACLE.getType();
        } else if (DatabaseDriverEnum.POSTGRE_SQL.getDriver().equals(driverClassName)) {
            this.type = DatabaseDriverEnum.POSTGRE_SQL.getType();
        } else if (DatabaseDriverEnum.DM.getDriver().equals(driverClassName)) {
            this.type = DatabaseDriverEnum.DM.getType();
        }
        return this;
    }

    public String getHost() {
        return host;
    }

    public DatasourceProperties setHost(String host) {
        this.host = host;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public DatasourceProperties setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public DatasourceProperties setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getDatabase() {
        return database;
    }

    public DatasourceProperties setDatabase(String database) {
        this.database = database;
        return this;
    }
}
