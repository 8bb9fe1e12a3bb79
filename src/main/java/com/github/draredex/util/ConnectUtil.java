/*
 * Opens JDBC connections and builds the metadata SQL that lists tables and their columns for
 * MySQL, SQL Server, PostgreSQL and Oracle. Each method picks its vendor branch by comparing the
 * driver class name with DatabaseDriverEnum values. getConnection turns host and database into a
 * vendor URL, loads the driver and returns an open connection or null, and generateJdbcConnection
 * uses it as a reachability check. Both column queries give every vendor the same result aliases
 * (TABLE_NAME, COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH, IS_NULLABLE, COLUMN_DEFAULT,
 * COLUMN_COMMENT, TABLE_COMMENT). Every caller-supplied name placed inside a SQL literal first
 * passes through one of the two escape helpers.
 */
package com.github.draredex.util;

import com.github.draredex.config.DatabaseDriverEnum;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 连接工具
 */
public class ConnectUtil {


    /**
     * 测试连接
     */
    public static boolean generateJdbcConnection(String driver, String host, String username, String pwd, String database) throws SQLException {

        // getConnection returns null on any failure instead of throwing, so false means the
        // connection could not be opened. A successful connection is closed at once because only
        // reachability is tested.
        Connection connection = ConnectUtil.getConnection(driver, host, username, pwd, database);

        // close() can itself throw SQLException, which reaches the caller instead of being turned
        // into false.
        if (connection != null) {
            connection.close();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取数据库连接
     */
    public static Connection getConnection(String driver, String host, String username, String password,String dbname) {
        StringBuffer url = new StringBuffer();
        if (DatabaseDriverEnum.MYSQL.getDriver().equals(driver)) {
            url.append("jdbc:mysql://"+host+"/"+dbname);
        } else if (DatabaseDriverEnum.POSTGRE_SQL.getDriver().equals(driver)) {
            url.append("jdbc:postgresql://"+host+"/"+dbname);
        } else if (DatabaseDriverEnum.ORACLE.getDriver().equals(driver)) {
            url.append("jdbc:oracle:thin:@//"+host+"/"+dbname);
        }else if(DatabaseDriverEnum.SQL_SERVER.getDriver().equals(driver)){
            url.append("jdbc:sqlserver://"+host+";DatabaseName="+dbname);
        }
        // This query-string suffix (UTF-8 encoding, SSL off and the Asia/Shanghai time zone) goes
        // after every branch but SQL Server's, whose URL takes ;key=value pairs, and Oracle's, where
        // a thin driver without query-string support reads it as part of the service name.
        if (!DatabaseDriverEnum.SQL_SERVER.getDriver().equals(driver) && !DatabaseDriverEnum.ORACLE.getDriver().equals(driver)) {
            url.append("?useUnicode=true&characterEncoding=utf-8&useSSL=false&serverTimezone=Asia/Shanghai");
        }
        Connection conn = null;
        // Every exception, whether the driver class is missing, the URL is rejected or the login
        // fails, is printed and swallowed, leaving conn null. Callers must therefore check for
        // null instead of catching an exception.
        try {
            // Makes a missing driver jar fail here as ClassNotFoundException, and runs the driver
            // class's static initialiser, which is where JDBC drivers commonly register themselves
            // with DriverManager.
            Class.forName(driver);
            assert url != null;
            // The open connection belongs to the caller, who has to close it.
            conn = DriverManager.getConnection(url.toString(), username, password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conn;
    }




    /**
     * 获取表所有信息sql
     */
    public static String getTablesInfoBySqlAndType(String driverName, String database) {
        // The schema name sits inside a double-quoted literal, so backslashes are escaped and
        // double quotes doubled: my"db becomes my""db. The other vendors ignore database. SQL
        // Server lists user tables (xtype 'U') of the connection's current database, PostgreSQL
        // lists the public schema, and Oracle lists tables owned by the connected user.
        if (DatabaseDriverEnum.MYSQL.getDriver().equals(driverName)) {
            return "SELECT TABLE_NAME AS TABLE_NAME FROM information_schema.tables WHERE TABLE_SCHEMA=\"" + escapeMysqlLiteral(database, "\"") + "\"  AND TABLE_NAME != 'hibernate_sequence'";
        } else if (DatabaseDriverEnum.SQL_SERVER.getDriver().equals(driverName)) {
            return "SELECT name AS TABLE_NAME  FROM sysobjects WHERE xtype='U'";
        } else if (DatabaseDriverEnum.POSTGRE_SQL.getDriver().equals(driverName)) {
            return "SELECT tablename AS TABLE_NAME FROM pg_tables WHERE schemaname='public'";
        } else if (DatabaseDriverEnum.ORACLE.getDriver().equals(driverName)) {
            return "  SELECT TABLE_NAME AS TABLE_NAME FROM USER_TABLES ";
        }
        // Any other driver name, including null, returns an empty string instead of throwing.
        return "";
    }

    /**
     * 查询表上所有字段信息
     */

    public static String queryColumnSql(String driverName, String database, String table) {
        // Returns the columns of one table. The fragments are joined without newlines, so the tab
        // at the start of each fragment is what keeps SQL tokens apart. Matching on both table
        // name and schema in the join stops same-named tables in other schemas from adding rows.
        // Example: table o'rders is written as 'o''rders'.
        if (DatabaseDriverEnum.MYSQL.getDriver().equals(driverName)) {
            return "\tSELECT DISTINCT" +
                    "\t\tcol.COLUMN_NAME AS COLUMN_NAME," +
                    "\t\tcol.DATA_TYPE AS DATA_TYPE," +
                    "\t\tcol.CHARACTER_MAXIMUM_LENGTH AS CHARACTER_MAXIMUM_LENGTH," +
                    "\t\tcol.IS_NULLABLE AS IS_NULLABLE," +
                    "\t\tcol.COLUMN_DEFAULT AS COLUMN_DEFAULT," +
                    "\t\tcol.COLUMN_COMMENT AS COLUMN_COMMENT," +
                    "\t\ttab.TABLE_NAME as TABLE_NAME," +
                    "\t\ttab.TABLE_COMMENT as TABLE_COMMENT" +
                    "\tFROM" +
                    "\t\tINFORMATION_SCHEMA.COLUMNS col INNER JOIN information_schema.TABLES tab ON col.TABLE_NAME = tab.TABLE_NAME  AND col.TABLE_SCHEMA = tab.TABLE_SCHEMA " +
                    "\tWHERE  col.TABLE_SCHEMA='" + escapeMysqlLiteral(database, "'") + "' AND tab.TABLE_NAME='" + escapeMysqlLiteral(table, "'") + "'";
        } else if (DatabaseDriverEnum.SQL_SERVER.getDriver().equals(driverName)) {
            // Object_Id resolves the name in the connection's current database, so database is not
            // used in this branch. Comments come from MS_Description extended properties: minor_id
            // equal to colid gives a column's comment, and minor_id 0 gives the table's. ISNULL
            // turns missing comments and defaults into empty strings, and isnullable 1/0 becomes
            // YES/NO to match the other vendors' text. col.length counts bytes, so an nvarchar(50)
            // column reports 100.
            return "SELECT  CONVERT(varchar(500),obj.name) AS TABLE_NAME,\n" +
                    "        CONVERT(varchar(500),ISNULL(epTwo.value, '')) AS TABLE_COMMENT,\n" +
                    "        CONVERT(varchar(500),col.name) AS COLUMN_NAME ,  \n" +
                    "        CONVERT(varchar(500),ISNULL(ep.[value], '')) AS COLUMN_COMMENT ,  \n" +
                    "        CONVERT(varchar(500),t.name) AS DATA_TYPE ,  \n" +
                    "        col.length AS CHARACTER_MAXIMUM_LENGTH ,    \n" +
                    "        CASE WHEN col.isnullable = 1 THEN 'YES'  \n" +
                    "             ELSE 'NO'  \n" +
                    "        END AS IS_NULLABLE ,  \n" +
                    "        CONVERT(varchar(500),ISNULL(comm.text, '')) AS COLUMN_DEFAULT  \n" +
                    "FROM    dbo.syscolumns col  \n" +
                    "        LEFT  JOIN dbo.systypes t ON col.xtype = t.xusertype  \n" +
                    "        inner JOIN dbo.sysobjects obj ON col.id = obj.id  \n" +
                    "                                         AND obj.xtype = 'U'  \n" +
                    "                                         AND obj.status >= 0  \n" +
                    "        LEFT  JOIN dbo.syscomments comm ON col.cdefault = comm.id  \n" +
                    "        LEFT  JOIN sys.extended_properties ep ON col.id = ep.major_id  \n" +
                    "                                                      AND col.colid = ep.minor_id  \n" +
                    "                                                      AND ep.name = 'MS_Description'  \n" +
                    "        LEFT  JOIN sys.extended_properties epTwo ON obj.id = epTwo.major_id  \n" +
                    "                                                         AND epTwo.minor_id = 0  \n" +
                    "                                                         AND epTwo.name = 'MS_Description'\n" +
                    "       WHERE col.id=Object_Id('" + escapeLiteral(table) + "') " +
                    "ORDER BY obj.name";
        } else if (DatabaseDriverEnum.POSTGRE_SQL.getDriver().equals(driverName)) {
            // For fixed-width types the length is attlen. Otherwise it is atttypmod - 4, because
            // varchar typmod includes a 4-byte header: varchar(50) has typmod 54, giving 50. Types
            // without a typmod (-1) give -5. attnum > 0 skips system columns. Tables, and the
            // nullability and defaults from INFORMATION_SCHEMA, are limited to the public schema.
            return "SELECT DISTINCT\n" +
                    "\tC.relname AS TABLE_NAME,\n" +
                    "\tCAST (\n" +
                    "\t\tobj_description (C.oid, 'pg_class') AS VARCHAR\n" +
                    "\t) AS TABLE_COMMENT,\n" +
                    "\tA.attname AS COLUMN_NAME,\n" +
                    "\tformat_type (A .atttypid, A .atttypmod) AS DATA_TYPE,\n" +
                    "\t(\n" +
                    "\t\tCASE\n" +
                    "\t\tWHEN A .attlen > 0 THEN\n" +
                    "\t\t\tA .attlen\n" +
                    "\t\tELSE\n" +
                    "\t\t\tA .atttypmod - 4\n" +
                    "\t\tEND\n" +
                    "\t) AS CHARACTER_MAXIMUM_LENGTH,\n" +
                    "\tcol_description (A .attrelid, A .attnum) AS COLUMN_COMMENT,\n" +
                    "\tT.IS_NULLABLE AS IS_NULLABLE,\n" +
                    "\tT.COLUMN_DEFAULT AS COLUMN_DEFAULT\n" +
                    "FROM\n" +
                    "\tpg_class AS C\n" +
                    "INNER JOIN pg_attribute AS A ON A .attrelid = C .oid\n" +
                    "INNER JOIN (\n" +
                    "\tSELECT\n" +
                    "\t\tA1. TABLE_NAME AS TABLE_NAME,\n" +
                    "\t\tA1. COLUMN_NAME AS COLUMN_NAME,\n" +
                    "\t\tA1.IS_NULLABLE AS IS_NULLABLE,\n" +
                    "\t\tA1.COLUMN_DEFAULT AS COLUMN_DEFAULT\n" +
                    "\tFROM\n" +
                    "\t\tINFORMATION_SCHEMA. COLUMNS A1\n" +
                    "\tWHERE\n" +
                    "\t\tA1.TABLE_SCHEMA = 'public'\n" +
                    "\tORDER BY\n" +
                    "\t\tA1. TABLE_NAME\n" +
                    ") T ON C.relname = T.TABLE_NAME AND T.COLUMN_NAME = A.attname\n" +
                    "WHERE A .attrelid = C .oid AND C.relnamespace = 'public'::regnamespace\n" +
                    "AND A .attnum > 0 AND C.relname ='" + escapeLiteral(table) + "'" +
                    "ORDER BY C .relname DESC";
        } else if (DatabaseDriverEnum.ORACLE.getDriver().equals(driverName)) {
            // Only tables owned by the connected user are searched. The comment views hold a row
            // for each table and column even when the comment is null, so the inner joins keep
            // uncommented columns. Oracle stores unquoted names in upper case, and the equality
            // test is case-sensitive, so table must match that case. NULLABLE yields Y/N rather
            // than YES/NO, and DATA_LENGTH is in bytes.
            return "    SELECT\n" +
                    "   \tUTC.COLUMN_NAME AS COLUMN_NAME,\n" +
                    "   \tUTC.DATA_TYPE AS DATA_TYPE,\n" +
                    "   \tUTC.DATA_LENGTH AS CHARACTER_MAXIMUM_LENGTH,\n" +
                    "   \tUTC.NULLABLE AS IS_NULLABLE,\n" +
                    "   \tUTC.DATA_DEFAULT AS COLUMN_DEFAULT,\n" +
                    "   \tUCC.COMMENTS AS COLUMN_COMMENT,\n" +
                    "   \tUTC.TABLE_NAME AS TABLE_NAME,\n" +
                    "   \tUTS.COMMENTS AS TABLE_COMMENT\n" +
                    "   FROM\n" +
                    "   \tUSER_TAB_COLUMNS UTC\n" +
                    "   INNER JOIN USER_TAB_COMMENTS UTS ON UTC.TABLE_NAME = UTS.TABLE_NAME\n" +
                    "   INNER JOIN USER_COL_COMMENTS UCC ON UTC.TABLE_NAME = UCC.TABLE_NAME AND UTC.COLUMN_NAME = UCC.COLUMN_NAME\n" +
                    "  WHERE UTC.TABLE_NAME ='" + escapeLiteral(table) + "'" +
                    "   ORDER BY TABLE_NAME";
        }
        // An unmatched or null driver name gets an empty string here too.
        return "";
    }


    /**
     * 查询所有表字段信息
     */

    public static String getSqlByType(String driverName, String database) {
        // Gives the same column set as queryColumnSql with the table filter dropped, so every
        // table in scope is returned: the named MySQL schema, SQL Server's current database,
        // PostgreSQL's public schema or the Oracle user's tables. The MySQL query has no ORDER BY,
        // so its rows come in no guaranteed order.
        if (DatabaseDriverEnum.MYSQL.getDriver().equals(driverName)) {
            return "\tSELECT DISTINCT" +
                    "\t\tcol.COLUMN_NAME AS COLUMN_NAME," +
                    "\t\tcol.DATA_TYPE AS DATA_TYPE," +
                    "\t\tcol.CHARACTER_MAXIMUM_LENGTH AS CHARACTER_MAXIMUM_LENGTH," +
                    "\t\tcol.IS_NULLABLE AS IS_NULLABLE," +
                    "\t\tcol.COLUMN_DEFAULT AS COLUMN_DEFAULT," +
                    "\t\tcol.COLUMN_COMMENT AS COLUMN_COMMENT," +
                    "\t\ttab.TABLE_NAME as TABLE_NAME," +
                    "\t\ttab.TABLE_COMMENT as TABLE_COMMENT" +
                    "\tFROM" +
                    "\t\tINFORMATION_SCHEMA.COLUMNS col INNER JOIN information_schema.TABLES tab ON col.TABLE_NAME = tab.TABLE_NAME  AND col.TABLE_SCHEMA = tab.TABLE_SCHEMA " +
                    "\tWHERE  col.TABLE_SCHEMA='" + escapeMysqlLiteral(database, "'") + "'";
        } else if (DatabaseDriverEnum.SQL_SERVER.getDriver().equals(driverName)) {
            // This is the single-table SQL Server query without the Object_Id filter. ORDER BY
            // obj.name keeps each table's rows together but leaves the column order within a table
            // unspecified.
            return "SELECT  CONVERT(varchar(500),obj.name) AS TABLE_NAME,\n" +
                    "        CONVERT(varchar(500),ISNULL(epTwo.value, '')) AS TABLE_COMMENT,\n" +
                    "        CONVERT(varchar(500),col.name) AS COLUMN_NAME ,  \n" +
                    "        CONVERT(varchar(500),ISNULL(ep.[value], '')) AS COLUMN_COMMENT ,  \n" +
                    "        CONVERT(varchar(500),t.name) AS DATA_TYPE ,  \n" +
                    "        col.length AS CHARACTER_MAXIMUM_LENGTH ,    \n" +
                    "        CASE WHEN col.isnullable = 1 THEN 'YES'  \n" +
                    "             ELSE 'NO'  \n" +
                    "        END AS IS_NULLABLE ,  \n" +
                    "        CONVERT(varchar(500),ISNULL(comm.text, '')) AS COLUMN_DEFAULT  \n" +
                    "FROM    dbo.syscolumns col  \n" +
                    "        LEFT  JOIN dbo.systypes t ON col.xtype = t.xusertype  \n" +
                    "        inner JOIN dbo.sysobjects obj ON col.id = obj.id  \n" +
                    "                                         AND obj.xtype = 'U'  \n" +
                    "                                         AND obj.status >= 0  \n" +
                    "        LEFT  JOIN dbo.syscomments comm ON col.cdefault = comm.id  \n" +
                    "        LEFT  JOIN sys.extended_properties ep ON col.id = ep.major_id  \n" +
                    "                                                      AND col.colid = ep.minor_id  \n" +
                    "                                                      AND ep.name = 'MS_Description'  \n" +
                    "        LEFT  JOIN sys.extended_properties epTwo ON obj.id = epTwo.major_id  \n" +
                    "                                                         AND epTwo.minor_id = 0  \n" +
                    "                                                         AND epTwo.name = 'MS_Description'\n" +
                    "ORDER BY obj.name";
        } else if (DatabaseDriverEnum.POSTGRE_SQL.getDriver().equals(driverName)) {
            // Uses the same length rule and public-schema limits as the single-table PostgreSQL
            // query. The outer ORDER BY relname DESC lists tables in reverse alphabetical order.
            // The ORDER BY inside derived table T has no effect on the final row order.
            return "SELECT DISTINCT\n" +
                    "\tC.relname AS TABLE_NAME,\n" +
                    "\tCAST (\n" +
                    "\t\tobj_description (C.oid, 'pg_class') AS VARCHAR\n" +
                    "\t) AS TABLE_COMMENT,\n" +
                    "\tA.attname AS COLUMN_NAME,\n" +
                    "\tformat_type (A .atttypid, A .atttypmod) AS DATA_TYPE,\n" +
                    "\t(\n" +
                    "\t\tCASE\n" +
                    "\t\tWHEN A .attlen > 0 THEN\n" +
                    "\t\t\tA .attlen\n" +
                    "\t\tELSE\n" +
                    "\t\t\tA .atttypmod - 4\n" +
                    "\t\tEND\n" +
                    "\t) AS CHARACTER_MAXIMUM_LENGTH,\n" +
                    "\tcol_description (A .attrelid, A .attnum) AS COLUMN_COMMENT,\n" +
                    "\tT.IS_NULLABLE AS IS_NULLABLE,\n" +
                    "\tT.COLUMN_DEFAULT AS COLUMN_DEFAULT\n" +
                    "FROM\n" +
                    "\tpg_class AS C\n" +
                    "INNER JOIN pg_attribute AS A ON A .attrelid = C .oid\n" +
                    "INNER JOIN (\n" +
                    "\tSELECT\n" +
                    "\t\tA1. TABLE_NAME AS TABLE_NAME,\n" +
                    "\t\tA1. COLUMN_NAME AS COLUMN_NAME,\n" +
                    "\t\tA1.IS_NULLABLE AS IS_NULLABLE,\n" +
                    "\t\tA1.COLUMN_DEFAULT AS COLUMN_DEFAULT\n" +
                    "\tFROM\n" +
                    "\t\tINFORMATION_SCHEMA. COLUMNS A1\n" +
                    "\tWHERE\n" +
                    "\t\tA1.TABLE_SCHEMA = 'public'\n" +
                    "\tORDER BY\n" +
                    "\t\tA1. TABLE_NAME\n" +
                    ") T ON C.relname = T.TABLE_NAME AND T.COLUMN_NAME = A.attname\n" +
                    "WHERE A .attrelid = C .oid AND C.relnamespace = 'public'::regnamespace\n" +
                    "AND A .attnum > 0\n" +
                    "ORDER BY C .relname DESC";
        } else if (DatabaseDriverEnum.ORACLE.getDriver().equals(driverName)) {
            // Same as the single-table Oracle query without the name filter. The result still
            // covers only the connected user's tables.
            return "    SELECT\n" +
                    "   \tUTC.COLUMN_NAME AS COLUMN_NAME,\n" +
                    "   \tUTC.DATA_TYPE AS DATA_TYPE,\n" +
                    "   \tUTC.DATA_LENGTH AS CHARACTER_MAXIMUM_LENGTH,\n" +
                    "   \tUTC.NULLABLE AS IS_NULLABLE,\n" +
                    "   \tUTC.DATA_DEFAULT AS COLUMN_DEFAULT,\n" +
                    "   \tUCC.COMMENTS AS COLUMN_COMMENT,\n" +
                    "   \tUTC.TABLE_NAME AS TABLE_NAME,\n" +
                    "   \tUTS.COMMENTS AS TABLE_COMMENT\n" +
                    "   FROM\n" +
                    "   \tUSER_TAB_COLUMNS UTC\n" +
                    "   INNER JOIN USER_TAB_COMMENTS UTS ON UTC.TABLE_NAME = UTS.TABLE_NAME\n" +
                    "   INNER JOIN USER_COL_COMMENTS UCC ON UTC.TABLE_NAME = UCC.TABLE_NAME AND UTC.COLUMN_NAME = UCC.COLUMN_NAME\n" +
                    "   ORDER BY TABLE_NAME";
        }
        // An unmatched or null driver name gets an empty string.
        return "";
    }

    /**
     * Doubles single quotes for a standard SQL literal: O'Brien becomes O''Brien. A null input
     * returns null, and string concatenation then writes the word null between the quotes.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Escapes backslashes because MySQL treats them as escape characters inside literals by
     * default, then doubles the given quote character. Example with quote ': a\b'c becomes
     * a\\b''c.
     */
    private static String escapeMysqlLiteral(String value, String quote) {
        return value == null ? null : value.replace("\\", "\\\\").replace(quote, quote + quote);
    }

}
