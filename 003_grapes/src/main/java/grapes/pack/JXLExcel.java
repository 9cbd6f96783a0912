/*
 * Writes a list of row maps to a single-sheet Excel workbook and reads a sheet back into row maps,
 * using the JXL library. Cell formats are built once in a static initializer and shared by every
 * instance. Export uses headerCenter for the header and total cells and dataCenter for the data
 * cells. Both directions accept a local path resolved through Files.format; export also takes a
 * File or an OutputStream, and import also takes an http or https URL. Errors go to standard error
 * and are reported as false from export, or as the rows read so far from import.
 */
package grapes.pack;

import grapes.Files;
import grapes.Grapes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * jxl操作excel工具类<br>
 * 建议excel操作需要带style调整
 */
public class JXLExcel {

	private static WritableCellFormat dataCenter;
	private static WritableCellFormat dataLeft;

	private static WritableCellFormat headerCenter;
	private static WritableCellFormat headerLeftVCenter;

	private static WritableCellFormat headerLeft;
	private static WritableCellFormat headerCenterNoBorder;

	private static WritableCellFormat numberCell;

	private static WritableCellFormat titleCell;

	static {
		// If any format fails to build, the error is printed and the formats not yet assigned stay
		// null for the life of the class.
		try {
			// 正文excel样式
			WritableFont fontHeader =
					new WritableFont(WritableFont.createFont("微软雅黑"), 10, WritableFont.BOLD);// 初始化表头字体
			WritableFont fontData =
					new WritableFont(WritableFont.createFont("微软雅黑"), 10, WritableFont.NO_BOLD);// 初始化数据字体
			dataCenter = new WritableCellFormat(fontData);
			dataCenter.setAlignment(Alignment.CENTRE);// 居中
			dataCenter.setVerticalAlignment(VerticalAlignment.CENTRE);// 垂直居中对齐
			dataCenter.setBorder(Border.ALL, BorderLineStyle.THIN);// 设置单元格边框

			dataLeft = new WritableCellFormat(fontData);
			dataLeft.setAlignment(Alignment.LEFT);// 居左
			dataLeft.setVerticalAlignment(VerticalAlignment.CENTRE);// 垂直居中对齐
			dataLeft.setBorder(Border.ALL, BorderLineStyle.THIN);// 设置单元格边框
			dataLeft.setWrap(true);// 内容过长,自动换行

			headerCenter = new WritableCellFormat(fontHeader);
			headerCenter.setAlignment(Alignment.CENTRE);// 居中
			headerCenter.setBorder(Border.ALL, BorderLineStyle.THIN);// 设置单元格边框

			headerLeftVCenter = new WritableCellFormat(fontHeader);
			headerLeftVCenter.setAlignment(Alignment.LEFT);// 居左
			headerLeftVCenter.setVerticalAlignment(VerticalAlignment.CENTRE);// 垂直居中对齐

			headerLeft = new WritableCellFormat(fontHeader);
			headerLeft.setAlignment(Alignment.LEFT);// 居左

			headerCenterNoBorder = new WritableCellFormat(fontHeader);
			headerCenterNoBorder.setAlignment(Alignment.CENTRE);// 居中

			NumberFormat nf = new NumberFormat("0.00");
			numberCell = new WritableCellFormat(fontData, nf);
			numberCell.setAlignment(Alignment.CENTRE);// 居中
			numberCell.setVerticalAlignment(VerticalAlignment.CENTRE);// 垂直居中对齐
			numberCell.setBorder(Border.ALL, BorderLineStyle.THIN);// 设置单元格边框

			// 初始化标头样式
			WritableFont fontTitle =
					new WritableFont(WritableFont.createFont("微软雅黑"), 12, WritableFont.BOLD);// 初始化标题字体
			titleCell = new WritableCellFormat(fontTitle);
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	/**
	 * 导出excel文件
	 * 
	 * @param dir
	 * 路径，可以是字符串、文件或输出流
	 * @param topics
	 * 表头栏目，可以是字符数组，也可以是对应key-value的Map键值
	 * @param rows
	 * 行数据，map的key与topics的对应；
	 * @param sheetName
	 * 表页名称
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean exportExcel(Object dir, Object topics, List<Map<Object, Object>> rows, String sheetName) {
		boolean writed = false;
		// An empty sheet name becomes Sheet1, the same default that importExcel reads.
		sheetName = Grapes.isEmpty(sheetName) ? "Sheet1" : sheetName;
		File excel = null;
		OutputStream os = null;
		WritableWorkbook wwb = null;
		try {
			if (Grapes.isEmpty(dir)) {
				return writed;
			}
			if (dir instanceof String || dir instanceof File) {
				if (dir instanceof String) {
					excel = new File(Files.format((String) dir));
				} else if (dir instanceof File) {
					excel = (File) dir;
				}
				if (!excel.exists()) {
					excel.createNewFile();
				}
				/* 检测文件是否可写 */
				try {
					// Opening a FileWriter also empties an existing file; the workbook written
					// below replaces its content anyway.
					new FileWriter(excel).close();
				} catch (Exception e) {
					System.err.println(e);
					return writed;
				}
				os = new FileOutputStream(excel);
			} else if (dir instanceof OutputStream) {
				os = (OutputStream) dir;
			}
			wwb = Workbook.createWorkbook(os);
			WritableSheet sheet = wwb.createSheet(sheetName, 0);
			// With an empty row list the sheet is written with no header and no total, and the
			// method still returns true.
			if (!rows.isEmpty()) {
				int col = 0;
				// Array topics give both the header text and the lookup key for each column, in
				// array order. Every row value is cast to String, so a non-string value throws and
				// the export returns false.
				if (topics instanceof Object[]) {
					/* 设置表头 */
					for (String str : (String[]) topics) {
						sheet.addCell(new Label(col, 0, str, headerCenter));
						col++;
					}
					for (int i = 0; i < rows.size(); i++) {
						/* 设置内容 */
						int rowCol = 0;
						Map<Object, Object> paras = rows.get(i);
						for (String str : (String[]) topics) {
							sheet.addCell(new Label(rowCol, i + 1, (String) paras.get(str), dataCenter));
							rowCol++;
						}
					}
				} else if (topics instanceof Map) {
					/* 设置表头 */
					for (Map.Entry<Object, Object> map : ((Map<Object, Object>) topics).entrySet()) {
						// For a Map, the value is the header text and the key looks up each row's
						// cell. The header and data loops iterate the same map, so columns follow
						// its iteration order and stay aligned.
						sheet.addCell(new Label(col, 0, (String) map.getValue(), headerCenter));
						col++;
					}
					for (int i = 0; i < rows.size(); i++) {
						/* 设置内容 */
						int rowCol = 0;
						Map<Object, Object> paras = rows.get(i);
						for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) topics).entrySet()) {
							sheet.addCell(new Label(rowCol, i + 1, (String) paras.get(entry.getKey()), dataCenter));
							rowCol++;
						}
					}
				}
				// Row 0 holds the header and rows 1 to n the data, so the total goes in column 0
				// of row n+1. With 3 rows it is written to row 4 as Total：3.
				sheet.addCell(new Label(0, rows.size() + 1, "Total：" + rows.size(), headerCenter));
			}
			wwb.write();
			wwb.close();
			// An OutputStream passed as dir is closed here too, so the caller cannot write to it
			// afterwards.
			os.close();
			writed = true;
		} catch (Exception e) {
			System.err.println(e);
			// On failure both resources are closed quietly, ignoring close errors, and false is
			// returned.
			if (wwb != null) {
				try {
					wwb.close();
				} catch (Exception ex) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception ex) {
				}
			}
		}
		return writed;
	}

	/**
	 * 导出excel文件
	 * 
	 * @param dir
	 * @param rows
	 * @param sheetName
	 * @return
	 */
	public boolean exportExcel(Object dir, List<Map<Object, Object>> rows, String sheetName) {
		// Unlike the four-argument method, an empty list returns false without writing anything.
		if (rows.isEmpty()) {
			return false;
		}
		Map<Object, Object> row = rows.get(0);
		// The header map is built from the first row's keys, each mapped to itself, so a key is
		// both column title and lookup key. As a HashMap, its column order follows hash order, and
		// keys missing from the first row get no column.
		Map<Object, Object> topics = new HashMap<Object, Object>();
		for (Map.Entry<Object, Object> map : (row).entrySet()) {
			topics.put((String) map.getKey(), (String) map.getKey());
		}
		return exportExcel(dir, topics, rows, sheetName);
	}

	/**
	 * 导出excel文件
	 * 
	 * @param dir
	 * @param rows
	 * @return
	 */
	public boolean exportExcel(Object dir, List<Map<Object, Object>> rows) {
		return exportExcel(dir, rows, "");
	}

	/**
	 * 导入excel文件
	 * 
	 * @param dir
	 * 文件路径
	 * @param topics
	 * 表头栏目，必须是字符数组,特殊情况可以传入空，默认读取所有列并以列索引为键
	 * @param sheetName
	 * 表页名称
	 * @param startRow
	 * 开始读取行，以索引0开始
	 * @return
	 */
	public List<Map<Object, Object>> importExcel(String dir, String[] topics, String sheetName, int startRow) {
		List<Map<Object, Object>> exps = new ArrayList<Map<Object, Object>>();
		sheetName = Grapes.isEmpty(sheetName) ? "Sheet1" : sheetName;
		// A negative startRow is treated as 0. Rows are zero-based, so startRow 1 skips a single
		// header row.
		startRow = startRow < 0 ? 0 : startRow;
		InputStream is = null;
		Workbook rwb = null;
		try {
			if (Grapes.isEmpty(dir)) {
				return exps;
			}
			// An http or https prefix, matched case-insensitively, is opened as a remote stream.
			// Anything else is a local path, and a missing file gives an empty list.
			if (Grapes.startsWithIgnoreCase(dir, "http://") || Grapes.startsWithIgnoreCase(dir, "https://")) {
				/* 提供远程文件附件导入 */
				try {
					URL url = new URL(dir);
					is = url.openStream();
				} catch (Exception e) {
					System.err.println(e);
					return exps;
				}
			} else {
				File excel = new File(Files.format(dir));
				if (!excel.exists()) {
					return exps;
				}

				/* 检测文件是否可读 */
				try {
					// Opening and closing a FileReader fails early for a file that cannot be read.
					new FileReader(excel).close();
				} catch (Exception e) {
					System.err.println(e);
					return exps;
				}
				is = new FileInputStream(excel);
			}
			rwb = Workbook.getWorkbook(is);
			Sheet sheet = rwb.getSheet(sheetName);
			if (Grapes.isEmpty(topics)) {
				/* 所有栏目 */
				for (int i = startRow; i < sheet.getRows(); i++) {
					Map<Object, Object> objs = new HashMap<Object, Object>();
					for (int s = 0; s < sheet.getColumns(); s++) {
						Cell cell = sheet.getCell(s, i);
						// Without topics, each row map is keyed by the column index, boxed as an
						// Integer starting at 0.
						objs.put((int) s, cell.getContents());
					}
					exps.add(objs);
				}
			} else {
				int colAmount = topics.length;
				/* 指定栏目 */
				for (int i = startRow; i < sheet.getRows(); i++) {
					// Columns beyond the sheet's width are dropped: with 5 topics and a 3-column
					// sheet, only topics[0] to topics[2] become keys.
					if (colAmount > sheet.getColumns()) {
						colAmount = sheet.getColumns();
					}
					Map<Object, Object> objs = new HashMap<Object, Object>();
					for (int s = 0; s < colAmount; s++) {
						Cell cell = sheet.getCell(s, i);
						objs.put(topics[s], cell.getContents());
					}
					exps.add(objs);
				}
			}
			rwb.close();
			is.close();
		} catch (Exception e) {
			// Rows already added stay in the returned list, so a failure partway returns a partial
			// result rather than an empty one.
			System.err.println(e);
			if (rwb != null) {
				rwb.close();
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
		}
		return exps;
	}

	/**
	 * 导入excel文件
	 * 
	 * @param dir
	 * @param sheetName
	 * @param startRow
	 * @return
	 */
	public List<Map<Object, Object>> importExcel(String dir, String sheetName, int startRow) {
		return importExcel(dir, null, sheetName, startRow);
	}

	/**
	 * 导入excel文件
	 * 
	 * @param dir
	 * @param startRow
	 * @return
	 */
	public List<Map<Object, Object>> importExcel(String dir, int startRow) {
		return importExcel(dir, null, "", startRow);
	}

	/**
	 * 导入excel文件
	 * 
	 * @param dir
	 * @return
	 */
	public List<Map<Object, Object>> importExcel(String dir) {
		return importExcel(dir, null, "", 0);
	}

}
