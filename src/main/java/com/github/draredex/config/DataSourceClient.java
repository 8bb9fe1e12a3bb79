/*
 * Reads column metadata for every table of one configured database and turns each result row into
 * a ColumnEntity. An instance keeps only the DatasourceProperties it was built with. Each call to
 * findColumnByDriverAndDatabase reads them afresh, asks ConnectUtil for the driver-specific SQL
 * and a connection, and maps the rows by eight column labels.
 */
package com.github.draredex.config;

import com.github.draredex.entity.ColumnEntity;
import com.github.draredex.util.ConnectUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据源客户端
 */
public class DataSourceClient {

    /**
     * Kept by reference, so setters called on the same properties object after build affect the
     * next query.
     */
    private final DatasourceProperties properties;

    private DataSourceClient(DatasourceProperties properties) {
        this.properties = properties;
    }

    /**
     * 根据连接配置创建客户端
     */
    public static DataSourceClient build(DatasourceProperties properties) {
        return new DataSourceClient(properties);
    }

    /**
     * 查询数据库所有表的字段信息
     */
    public List<ColumnEntity> findColumnByDriverAndDatabase() throws SQLException {
        String driver = properties.getDriverClassName();
        String sql = ConnectUtil.getSqlByType(driver, properties.getDatabase());
        List<ColumnEntity> columns = new ArrayList<>();
        // The result set, statement and connection close in reverse order when the block ends,
        // also when mapping a row throws. A query with no rows leaves the list empty.
        try (Connection connection = ConnectUtil.getConnection(driver, properties.getHost(), properties.getUsername(),
                properties.getPassword(), properties.getDatabase());
             Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery(sql)) {
            while (rs.next()) {
                columns.add(new ColumnEntity()
                        .setTableName(rs.getString("TABLE_NAME"))
                        .setTableComment(rs.getString("TABLE_COMMENT"))
                        .setColumnName(rs.getString("COLUMN_NAME"))
                        .setColumnComment(rs.getString("COLUMN_COMMENT"))
                        .setDataType(rs.getString("DATA_TYPE"))
                        .setCharacterMaximumLength(rs.getString("CHARACTER_MAXIMUM_LENGTH"))
                        .setIsNullable(rs.getString("IS_NULLABLE"))
                        .setColumnDefault(rs.getString("COLUMN_DEFAULT")));
            }
        }
        return columns;
    }
}
