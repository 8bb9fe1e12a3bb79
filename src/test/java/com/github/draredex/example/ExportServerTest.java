/*
 * Runs the example export server on a free port and downloads the workbook over HTTP for each test
 * server. It checks for one sheet per table, and on the doc_user sheet for the table name, the
 * comment and one row per column with type, nullability, default and comment. Column rows are
 * looked up by name, so their order in the sheet does not matter.
 */
package com.github.draredex.example;

import static com.github.draredex.TestDatabases.DATABASE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.draredex.TestDatabases;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

public class ExportServerTest {

    @Test
    public void exportDownloadsASheetPerTable() throws Exception {
        TestDatabases.create();
        Server server = ExportServer.start(0);
        try {
            // Port 0 asked for any free port, so the real port is read back from the first
            // connector once the server has started.
            int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            for (String[] s : TestDatabases.servers()) {
                // Only the password is encoded, so a password containing & or = still arrives as
                // one parameter; the other values must not contain such characters.
                String query = "driverClassName=" + s[0] + "&host=" + s[1] + "&username=" + s[2]
                        + "&password=" + URLEncoder.encode(s[3], "UTF-8") + "&database=" + DATABASE;
                XSSFWorkbook workbook;
                try (InputStream in = new URL("http://127.0.0.1:" + port + "/export?" + query).openStream()) {
                    workbook = new XSSFWorkbook(in);
                }
                TreeSet<String> sheets = new TreeSet<>();
                workbook.forEach(sheet -> sheets.add(sheet.getSheetName()));
                TreeSet<String> tables = new TreeSet<>(TestDatabases.TABLES);
                // Only the MySQL database holds hibernate_sequence, and the export is expected to
                // give it a sheet too.
                if (s[0].contains("mysql")) {
                    tables.add("hibernate_sequence");
                }
                assertEquals(s[0], tables, sheets);

                Sheet sheet = workbook.getSheet("doc_user");
                DataFormatter formatter = new DataFormatter();
                assertEquals(s[0], "doc_user", formatter.formatCellValue(sheet.getRow(0).getCell(1)));
                assertEquals(s[0], "用户表", formatter.formatCellValue(sheet.getRow(1).getCell(1)));
                // A header row, then one row per column and nothing from other schemas.
                assertEquals(s[0], 4, sheet.getLastRowNum());
                Map<String, Row> rows = new HashMap<>();
                // Data rows start at index 3, because the layout checked above puts the table name
                // in row 0, the comment in row 1 and the header in row 2.
                for (int i = 3; i <= sheet.getLastRowNum(); i++) {
                    rows.put(formatter.formatCellValue(sheet.getRow(i).getCell(0)), sheet.getRow(i));
                }
                Row id = rows.get("id");
                assertTrue(s[0], formatter.formatCellValue(id.getCell(1)).startsWith("int"));
                assertEquals(s[0], "NO", formatter.formatCellValue(id.getCell(3)));
                assertEquals(s[0], "主键", formatter.formatCellValue(id.getCell(5)));
                Row name = rows.get("name");
                assertEquals(s[0], "YES", formatter.formatCellValue(name.getCell(3)));
                assertTrue(s[0], formatter.formatCellValue(name.getCell(4)).contains("'guest'"));
                assertEquals(s[0], "名称", formatter.formatCellValue(name.getCell(5)));
            }
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
