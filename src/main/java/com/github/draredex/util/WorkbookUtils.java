/*
 * Copies one sheet, possibly from another workbook, into an existing target sheet: rows with their
 * heights, cells with styles and values, then column widths and merged regions. Rows and cells
 * keep their original indexes, so gaps in the source stay gaps. The workbook argument must own the
 * target sheet, because the cloned styles are created there.
 */
package com.github.draredex.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 工作簿工具
 */
public class WorkbookUtils {

    /**
     * 复制工作表：把另一个工作簿的 source 复制到 workbook 的 target 中
     */
    public static void copySheet(XSSFWorkbook workbook, XSSFSheet source, XSSFSheet target) {
        // A style belongs to its workbook, so each source style is cloned into the target
        // workbook once and shared by every cell that used it.
        Map<Short, XSSFCellStyle> styles = new HashMap<>(16);
        // Holds the largest getLastCellNum seen, which is one past the last cell index. A row with
        // cells up to index 5 gives 6, so the widths of columns 0 to 5 are copied. An empty row
        // reports -1, and Math.max keeps the count at least 0.
        int lastColumn = 0;
        for (Row sourceRow : source) {
            Row targetRow = target.createRow(sourceRow.getRowNum());
            targetRow.setHeight(sourceRow.getHeight());
            lastColumn = Math.max(lastColumn, sourceRow.getLastCellNum());
            for (Cell sourceCell : sourceRow) {
                Cell targetCell = targetRow.createCell(sourceCell.getColumnIndex());
                XSSFCellStyle style = styles.get(sourceCell.getCellStyle().getIndex());
                if (style == null) {
                    style = workbook.createCellStyle();
                    style.cloneStyleFrom(sourceCell.getCellStyle());
                    styles.put(sourceCell.getCellStyle().getIndex(), style);
                }
                targetCell.setCellStyle(style);
                switch (sourceCell.getCellType()) {
                    case STRING:
                        targetCell.setCellValue(sourceCell.getStringCellValue());
                        break;
                    case NUMERIC:
                        targetCell.setCellValue(sourceCell.getNumericCellValue());
                        break;
                    case BOOLEAN:
                        targetCell.setCellValue(sourceCell.getBooleanCellValue());
                        break;
                    case FORMULA:
                        // Only the formula text is set; this branch copies no computed value.
                        targetCell.setCellFormula(sourceCell.getCellFormula());
                        break;
                    case ERROR:
                        targetCell.setCellErrorValue(sourceCell.getErrorCellValue());
                        break;
                    default:
                        // A blank cell keeps only its style.
                        break;
                }
            }
        }
        for (int column = 0; column < lastColumn; column++) {
            target.setColumnWidth(column, source.getColumnWidth(column));
        }
        for (CellRangeAddress region : source.getMergedRegions()) {
            // Each region is copied, so the target sheet does not share the source's address
            // object.
            target.addMergedRegion(region.copy());
        }
    }
}
