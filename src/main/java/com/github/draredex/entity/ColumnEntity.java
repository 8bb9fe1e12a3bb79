/*
 * Carries one row of column metadata, with every value as a string exactly as the JDBC driver
 * returned it, so a SQL NULL such as a missing comment or default stays null. DataSourceClient
 * fills one instance per result row through the chained setters.
 */
package com.github.draredex.entity;

import java.io.Serializable;

/**
 * 表字段信息，一行对应查询结果的一行。Setters return this so calls can be chained.
 */
public class ColumnEntity implements Serializable {

    /**
     * 表名
     */
    private String tableName;

    /**
     * 表注释
     */
    private String tableComment;

    /**
     * 字段名
     */
    private String columnName;

    /**
     * 字段注释
     */
    private String columnComment;

    /**
     * 数据类型
     */
    private String dataType;

    /**
     * 长度
     */
    private String characterMaximumLength;

    /**
     * 是否可为空
     */
    private String isNullable;

    /**
     * 默认值
     */
    private String columnDefault;

    public String getTableName() {
        return tableName;
    }

    public ColumnEntity setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    public String getTableComment() {
        return tableComment;
    }

    public ColumnEntity setTableComment(String tableComment) {
        this.tableComment = tableComment;
        return this;
    }

    public String getColumnName() {
        return columnName;
    }

    public ColumnEntity setColumnName(String columnName) {
        this.columnName = columnName;
        return this;
    }

    public String getColumnComment() {
        return columnComment;
    }

    public ColumnEntity setColumnComment(String columnComment) {
        this.columnComment = columnComment;
        return this;
    }

    public String getDataType() {
        return dataType;
    }

    public ColumnEntity setDataType(String dataType) {
        this.dataType = dataType;
        return this;
    }

    public String getCharacterMaximumLength() {
        return characterMaximumLength;
    }

    /**
     * Stored as text rather than a number, so a column type without a character length keeps null.
     * The tests expect "50" for a VARCHAR(50) column.
     */
    public ColumnEntity setCharacterMaximumLength(String characterMaximumLength) {
        this.characterMaximumLength = characterMaximumLength;
        return this;
    }

    public String getIsNullable() {
        return isNullable;
    }

    /**
     * Keeps the database's own wording, which the tests read back as YES or NO.
     */
    public ColumnEntity setIsNullable(String isNullable) {
        this.isNullable = isNullable;
        return this;
    }

    public String getColumnDefault() {
        return columnDefault;
    }

    /**
     * Holds the default as the database reports it, for example text containing 'guest' for a
     * column declared with that default. It is null when no default is declared.
     */
    public ColumnEntity setColumnDefault(String columnDefault) {
        this.columnDefault = columnDefault;
        return this;
    }
}
