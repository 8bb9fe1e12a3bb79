/*
 * Checks ConnectUtil against both test servers: the connection probe, the table-listing SQL and
 * the per-table column SQL. The SQL strings run through the local query helper, which turns each
 * row into a map keyed by the upper-cased column label, so the assertions do not depend on how
 * each server cases its labels. The databases are built once before any test in the class.
 */
package com.github.draredex.util;

import static com.github.draredex.TestDatabases.DATABASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.github.draredex.TestDatabases;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectUtilTest {

    /**
     * Lists the eight labels every column query must return, matching the names DataSourceClient
     * reads from its result rows.
     */
    private static final Set<String> ALIASES = new HashSet<>(Arrays.asList("TABLE_NAME", "TABLE_COMMENT",
            "COLUMN_NAME", "COLUMN_COMMENT", "DATA_TYPE", "CHARACTER_MAXIMUM_LENGTH", "IS_NULLABLE", "COLUMN_DEFAULT"));

    @BeforeClass
    public static void createDatabases() throws SQLException {
        TestDatabases.create();
    }

    @Test
    public void connectionTestIsTrueOnlyWhenTheDatabaseAnswers() throws SQLException {
        for (String[] s : TestDatabases.servers()) {
            assertTrue(s[0], ConnectUtil.generateJdbcConnection(s[0], s[1], s[2], s[3], DATABASE));
        }
        String[] mysql = TestDatabases.servers().get(0);
        // generateJdbcConnection is expected to report failure as false rather than throw, both
        // for a rejected login and for a driver class that cannot be loaded.
        assertFalse(ConnectUtil.generateJdbcConnection(mysql[0], mysql[1], mysql[2], "wrong password", DATABASE));
        assertFalse(ConnectUtil.generateJdbcConnection("no.such.Driver", mysql[1], mysql[2], mysql[3], DATABASE));
    }

    @Test
    public void tablesAreListedWithoutHibernateSequence() throws SQLException {
        for (String[] s : TestDatabases.servers()) {
            TreeSet<String> tables = new TreeSet<>();
            // The tables are compared as sets, so order does not matter. hibernate_sequence exists
            // on the MySQL side but must be left out of the result.
            for (Map<String, String> row : query(s, ConnectUtil.getTablesInfoBySqlAndType(s[0], DATABASE))) {
                tables.add(row.get("TABLE_NAME"));
            }
            assertEquals(s[0], new TreeSet<>(TestDatabases.TABLES), tables);
        }
    }

    @Test
    public void columnsOfOneTableComeUnderTheEightAliases() throws SQLException {
        for (String[] s : TestDatabases.servers()) {
            Map<String, Map<String, String>> columns = new HashMap<>();
            // Every row must carry doc_user's own comment, so rows from the doc_user tables in the
            // other database or schema, which are commented 'other', would fail here.
            for (Map<String, String> row : query(s, ConnectUtil.queryColumnSql(s[0], DATABASE, "doc_user"))) {
                assertEquals(s[0], "doc_user", row.get("TABLE_NAME"));
                assertEquals(s[0], "用户表", row.get("TABLE_COMMENT"));
                assertEquals(s[0], ALIASES, row.keySet());
                columns.put(row.get("COLUMN_NAME"), row);
            }
            assertEquals(s[0], 2, columns.size());
            Map<String, String> id = columns.get("id");
            assertEquals(s[0], "NO", id.get("IS_NULLABLE"));
            assertNull(s[0], id.get("COLUMN_DEFAULT"));
            assertEquals(s[0], "主键", id.get("COLUMN_COMMENT"));
            Map<String, String> name = columns.get("name");
            assertEquals(s[0], "YES", name.get("IS_NULLABLE"));
            assertTrue(s[0], name.get("COLUMN_DEFAULT").contains("'guest'"));
            assertEquals(s[0], "名称", name.get("COLUMN_COMMENT"));
            assertTrue(s[0], name.get("DATA_TYPE").contains("char"));
            assertEquals(s[0], "50", name.get("CHARACTER_MAXIMUM_LENGTH"));

            // A table name containing a single quote must still produce a valid query that finds
            // its one column.
            List<Map<String, String>> quoted = query(s, ConnectUtil.queryColumnSql(s[0], DATABASE, "o'quote"));
            assertEquals(s[0], 1, quoted.size());
            assertEquals(s[0], "id", quoted.get(0).get("COLUMN_NAME"));
        }
    }

    /**
     * Opens a fresh connection to the test database on each call. Values are read with getString,
     * so numbers arrive as text and SQL NULL as null.
     */
    private static List<Map<String, String>> query(String[] server, String sql) throws SQLException {
        List<Map<String, String>> rows = new ArrayList<>();
        try (Connection connection = ConnectUtil.getConnection(server[0], server[1], server[2], server[3], DATABASE);
             Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery(sql)) {
            while (rs.next()) {
                Map<String, String> row = new HashMap<>();
                // Labels rather than names are used, so the aliases given in the SQL become the
                // keys.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.put(rs.getMetaData().getColumnLabel(i).toUpperCase(), rs.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
