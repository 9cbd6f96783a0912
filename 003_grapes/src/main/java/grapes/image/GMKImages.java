/*
 * Edits image files by building GraphicsMagick command lines (convert and composite, prefixed with
 * "gm ") and running them through PBuilder. Most operations then re-read the result through Images
 * to confirm it can be shown. Most public methods are overload chains that fill in the output path
 * (defaulting to overwriting the source) or Images.QUALITY, ending in one worker that checks the
 * source, builds the command and checks the output. Watermarking reads its text, font, colours,
 * logo path, margin and minimum sizes from the shared WaterData instance, so configure it before
 * calling. Rotation arguments become 360 minus the angle before they are passed on, except in
 * filter.
 */
package grapes.image;

import com.gif4j.GifImage;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.PBuilder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class GMKImages {

	/**
	 * Per-instance watermark settings; createText and drawText may rewrite its font name in place,
	 * so later calls see the changed value.
	 */
	private WaterData waterData = new WaterData();

	/**
	 * Process-wide switch, shared by every instance and set once by the static block unless
	 * changed through the setter.
	 */
	private static boolean graphicsMagickEnable = false;

	static {
		try {
			// Turns the switch on only when the "path" value from PBuilder contains the lowercase
			// text "graphicsmagick"; the match is case-sensitive, and any Throwable here leaves
			// the switch off.
			String path = new PBuilder().getEnviValue("path");
			if (path.indexOf("graphicsmagick") >= 0) {
				setGraphicsMagickEnable(true);
			}
		} catch (Throwable e) {
			setGraphicsMagickEnable(false);
		}
	}

	public WaterData getWaterData() {
		return waterData;
	}

	public void setWaterData(WaterData waterData) {
		this.waterData = waterData;
	}

	public static void setGraphicsMagickEnable(boolean _graphicsMagickEnable) {
		graphicsMagickEnable = _graphicsMagickEnable;
	}

	public static boolean isGraphicsMagickEnable() {
		return graphicsMagickEnable;
	}

	/**
	 * Maps the 1 to 9 grid used by the watermark methods (1 top-left, 5 centre, 9 bottom-right) to
	 * a gravity option. Any other value, including 0 and -1, falls back to SouthEast. The leading
	 * space lets the result be appended straight onto a command.
	 */
	public String getGravity(int anchor) {
		String str = "";
		switch (anchor) {
		case 1:
			str = " -gravity NorthWest";
			break;
		case 2:
			str = " -gravity North";
			break;
		case 3:
			str = " -gravity NorthEast";
			break;
		case 4:
			str = " -gravity West";
			break;
		case 5:
			str = " -gravity Center";
			break;
		case 6:
			str = " -gravity East";
			break;
		case 7:
			str = " -gravity SouthWest";
			break;
		case 8:
			str = " -gravity South";
			break;
		case 9:
			str = " -gravity SouthEast";
			break;
		default:
			str = " -gravity SouthEast";
			break;
		}
		return str;
	}

	/**
	 * Runs a command through PBuilder with path as its second argument. When IM is true, "gm " is
	 * put in front, so callers pass only the tool name such as "convert". Exceptions are printed
	 * and reported as false rather than thrown.
	 */
	public boolean run(String cmd, String path, boolean IM) {
		boolean flag = false;
		try {
			cmd = (IM ? "gm " : "") + cmd;
			PBuilder pb = new PBuilder();
			flag = pb.run(cmd, path);
		} catch (Exception r) {
			System.err.println(r);
		}
		return flag;
	}

	public boolean run(String cmd, String path) {
		return run(cmd, path, true);
	}

	public boolean run(String cmd) {
		return run(cmd, "", true);
	}

	/**
	 * 创建文字图片
	 * 
	 * @param text
	 *            要画的字符串
	 * @param wpath
	 *            水印创建目录
	 * @param filename
	 *            创建成功的水印文件名
	 * @param quality
	 *            图片质量
	 * @param transparent
	 *            背景透明
	 * @return 返回创建成功的文件路径
	 */
	public String createText(String text, String wpath, String filename, int quality, boolean transparent) {
		// When the name from Files.getFileName is as long as the whole font name, the font name is
		// replaced in the shared WaterData with Files.getName of it. That change persists for
		// later calls.
		WaterData wd = this.getWaterData();
		if (Files.getFileName(wd.getFontName()).length() == wd.getFontName().length()) {
			wd.setFontName(Files.getName(wd.getFontName()));
		}
		String logo = Files.format(wpath + "/");
		if (Grapes.isNotEmpty(filename)) {
			logo += filename;
		} else {
			// With no file name given, the current time in milliseconds names the file, so two
			// calls in the same millisecond write to the same path.
			logo += Dates.getTimeMillis();
		}
		StringBuffer cmd = new StringBuffer();
		cmd.append("convert -quality " + quality + " -strip");
		// The extension follows the background choice: transparent output needs PNG, while the
		// opaque variant is written as JPEG over the WaterData background colour.
		if (transparent) {
			cmd.append(" -transparent white");
			logo += ".png";
		} else {
			cmd.append(" -background #" + wd.getBgColor());
			logo += ".jpg";
		}
		cmd.append(" -font " + wd.getFontName()); // -font 文本图片的字体样式
		cmd.append(" -pointsize " + wd.getFontSize()); // -pointsize
														// 文本图片的字体大小
		if (Grapes.isNotEmpty(wd.getColor())) {
			cmd.append(" -fill #" + wd.getColor()); // -fill 文本图片的字体颜色
		} else {
			cmd.append(" -fill none"); // -fill 文本图片的字体颜色
		}
		cmd.append(" label:\"" + text + "\""); // label 文本图片的文字
		cmd.append(" " + logo);
		// Returns the created path, or an empty string on failure, which watermark tests with
		// isNotEmpty.
		return run(cmd.toString()) ? logo : "";
	}

	public String createText(String text, String wpath, String filename, int quality) {
		return createText(text, wpath, filename, quality, true);
	}

	public String createText(String text, String wpath, String filename) {
		return createText(text, wpath, filename, Images.QUALITY.intValue(), true);
	}

	public String drawImage(String source, String output, String image, int quality, int x, int y, int rotate, int dissolve) {
		// The caller's angle is inverted, so rotate 90 becomes -rotate 270. A rotate of 0 or 360
		// gives 360 or 0, and neither adds a rotate option.
		int degree = 360 - rotate;
		// composite -quality 100 -dissolve 90 -rotate 20 -geometry +10+
		// g:\image\white.png g:\image\a.jpg g:\a.jpg
		StringBuffer cmd = new StringBuffer();
		cmd.append("composite -quality " + quality);
		cmd.append(" -dissolve " + dissolve);
		if (degree != 0 && degree != 360)
			cmd.append(" -rotate " + degree);
		cmd.append(" -geometry +" + x + "+" + y);
		// the paths are passed as whole arguments, so a path with spaces stays one argument
		List<String> args = new ArrayList<String>(Arrays.asList(Grapes.split("gm " + cmd, "\\ ")));
		// The composite operands follow the options in a fixed order: the overlay image first,
		// then the base image, then the destination.
		args.addAll(Arrays.asList(image, source, output));
		// Returns output on success and source on failure. Callers chain this value as the next
		// input and compare it with output to detect success.
		return new PBuilder().run(args.toArray(new String[0])) ? output : source;
	}

	public String drawText(String source, String output, String text, int quality, int anchor) {
		WaterData wd = this.getWaterData();
		if (Files.getFileName(wd.getFontName()).length() == wd.getFontName().length()) {
			wd.setFontName(Files.getName(wd.getFontName()));
		}
		StringBuffer cmd = new StringBuffer();
		cmd.append("convert -quality " + quality + " -strip");
		cmd.append(getGravity(anchor)); // -gravity 文本图片的定位
		cmd.append(" -font " + wd.getFontName()); // -font 文本图片的字体样式
		cmd.append(" -pointsize " + wd.getFontSize()); // -pointsize
														// 文本图片的字体大小
		if (Grapes.isNotEmpty(wd.getColor())) {
			cmd.append(" -fill #" + wd.getColor()); // -fill 文本图片的字体颜色
		} else {
			cmd.append(" -fill none"); // -fill 文本图片的字体颜色
		}
		// Anchors 1 to 3 (the top row), plus any value of 3 or below, put the text baseline at
		// twice the margin. Other anchors use the margin alone. With a space of 10, anchor 2 draws
		// at 10,20 and anchor 8 at 10,10.
		if (anchor > 3) {
			cmd.append(" -draw \"text " + wd.getSpace() + "," + wd.getSpace() + " " + text + "\""); // -draw
																									// text
																									// 文本图片的文字
		} else {
			cmd.append(" -draw \"text " + wd.getSpace() + "," + (wd.getSpace() * 2) + " " + text + "\""); // -draw
																											// text
																											// 文本图片的文字
		}
		cmd.append(" " + source + " " + output);
		// As with drawImage, the source path comes back when the command fails.
		return run(cmd.toString()) ? output : source;
	}

	/**
	 * Anchored variant: gravity picks the edge or corner, and the geometry offset is the WaterData
	 * margin from it. The explicit x/y variant instead places the overlay at absolute coordinates.
	 */
	public String drawImage(String source, String output, String image, int quality, int anchor, int rotate, int dissolve) {
		int degree = 360 - rotate;
		// composite -quality 100 -dissolve 90 -rotate 20 -geometry +10+
		// g:\image\white.png g:\image\a.jpg g:\a.jpg
		WaterData wd = this.getWaterData();
		StringBuffer cmd = new StringBuffer();
		cmd.append("composite -quality " + quality);
		cmd.append(" -dissolve " + dissolve);
		if (degree != 0 && degree != 360)
			cmd.append(" -rotate " + degree);
		cmd.append(getGravity(anchor));
		cmd.append(" -geometry +" + wd.getSpace() + "+" + wd.getSpace());
		cmd.append(" " + image + " " + source + " " + output);
		return run(cmd.toString()) ? output : source;
	}

	/**
	 * 图片加水印
	 * 
	 * @param source
	 *            原始文件
	 * @param output
	 *            加水印后保存的文件
	 * @param wpath
	 *            存水印文件的目录
	 * @param quality
	 *            图片质量
	 * @param watermarkAnchor
	 *            水印图片位置, -1 使用 x/y, 0 随机, 1 左上角 2 上中 3 右上角 4 左中 5 居中 6 右中 7 左下角 8 下中 9 右下角
	 * @param x
	 *            水印横坐标, watermarkAnchor 为 -1 时使用
	 * @param y
	 *            水印纵坐标, watermarkAnchor 为 -1 时使用
	 * @param rotate
	 *            水印图片角度
	 * @param dissolve
	 *            溶解百分比
	 * @param useText
	 *            true 使用文本水印文件
	 * @return 是否成功
	 */
	public boolean watermark(String source, String output, String wpath, int quality, int watermarkAnchor, int x, int y, int rotate, int dissolve, boolean useText) {
		// Stays false unless the draw succeeded and the result checks out. Every exception is
		// printed and yields false.
		boolean flag = false;
		// When non-zero, the logo is stamped in a grid instead of once.
		int tile = 0;
		int sourceWidth = 0, sourceHeight = 0;
		String file = "";
		try {
			WaterData wd = this.getWaterData();
			String fm = Images.getFormatName(source);
			// Source dimensions come from the GIF screen size for GIFs and from the decoded raster
			// otherwise. An image that Images.isShow rejects ends the call before any command
			// runs.
			if (fm.equalsIgnoreCase("gif")) {
				GifImage gif = Images.readGIFImage(source);
				if (!Images.isShow(gif)) {
					return false;
				}
				sourceWidth = gif.getScreenWidth();
				sourceHeight = gif.getScreenHeight();
			} else {
				BufferedImage src = Images.readJPEGImage(source);
				if (!Images.isShow(src)) {
					return false;
				}
				sourceWidth = src.getWidth();
				sourceHeight = src.getHeight();
			}
			String logo = wd.getLogo();
			if (useText) {
				// A text watermark is first rendered to a transparent PNG in wpath, and that file
				// replaces the WaterData logo. The wpath variable is reused to hold the new file's
				// path.
				wpath = this.createText(wd.getText(), wpath, "", quality, true);
				if (!Grapes.isNotEmpty(wpath))
					return false;
				logo = wpath;
			}
			file = source;
			File _file = new File(logo);
			// If the logo file is missing, nothing is drawn and file stays equal to source, which
			// makes the final check fail.
			if (_file.exists()) {
				int width = 0, height = 0;
				BufferedImage src_logo = ImageIO.read(_file); // 构建Image对象
				width = src_logo.getWidth();
				height = src_logo.getHeight();
				// Worked positions for an 800x600 source, a 200x50 logo and a margin of 10: anchor
				// 1 gives 10,10; anchor 5 gives 300,275; anchor 9 and any unlisted value give
				// 590,540. Anchor -1 keeps the caller's x and y, and anchor 0 picks each
				// coordinate with Grapes.rand between the margin and the free space.
				switch (watermarkAnchor) {
				case -1:
					break;
				case 0:
					x = Grapes.rand(wd.getSpace(), sourceWidth - width);
					y = Grapes.rand(wd.getSpace(), sourceHeight - height);
					break;
				case 1:
					x = wd.getSpace();
					y = wd.getSpace();
					break;
				case 2:
					x = (sourceWidth - width) / 2;
					y = wd.getSpace();
					break;
				case 3:
					x = sourceWidth - width - wd.getSpace();
					y = wd.getSpace();
					break;
				case 4:
					x = wd.getSpace();
					y = (sourceHeight - height) / 2;
					break;
				case 5:
					x = (sourceWidth - width) / 2;
					y = (sourceHeight - height) / 2;
					break;
				case 6:
					x = sourceWidth - width - wd.getSpace();
					y = (sourceHeight - height) / 2;
					break;
				case 7:
					x = wd.getSpace();
					y = sourceHeight - height - wd.getSpace();
					break;
				case 8:
					x = (sourceWidth - width) / 2;
					y = sourceHeight - height - wd.getSpace();
					break;
				case 9:
					x = sourceWidth - width - wd.getSpace();
					y = sourceHeight - height - wd.getSpace();
					break;
				default:
					x = (sourceWidth - width) - wd.getSpace();
					y = (sourceHeight - height) - wd.getSpace();
					break;
				}
				// Images smaller than the WaterData minimum in either dimension are left unmarked.
				if (sourceWidth >= wd.getMinWidth() && sourceHeight >= wd.getMinHeight()) {
					if (tile != 0) {
						// Each stamp steps by the logo size plus the margin. Each drawImage call
						// takes the previous result as its input, so every stamp accumulates in
						// output.
						for (int i = 0; i < sourceWidth; i += width + wd.getSpace()) {
							for (int j = 0; j < sourceHeight; j += height + wd.getSpace()) {
								file = drawImage(file, output, logo, quality, i, j, rotate, dissolve);
							}
						}
					} else {
						file = drawImage(file, output, logo, quality, x, y, rotate, dissolve);
					}
				}
			}
			// In text mode, the success flag comes from deleting the temporary text image rather
			// than from re-reading the result. The equality check that follows still requires a
			// drawn output.
			if (useText) {
				flag = Files.delete(logo);
			} else {
				if (fm.equalsIgnoreCase("gif")) {
					GifImage gif = Images.readGIFImage(file);
					flag = Images.isShow(gif);
				} else {
					BufferedImage src = Images.readJPEGImage(file);
					flag = Images.isShow(src);
				}
			}
			// A failed or skipped drawing leaves file at the source, and no output was made.
			flag = flag && file.equals(output);
		} catch (Exception e) {
			System.err.println(e);
		}
		return flag;
	}

	/**
	 * Overwrites the source in place.
	 */
	public boolean watermark(String s, String wpath, int quality, int watermarkAnchor, int x, int y, int rotate, int dissolve, boolean useText) {
		return watermark(s, s, wpath, quality, watermarkAnchor, x, y, rotate, dissolve, useText);
	}

	public boolean watermark(String s, String o, String wpath, int watermarkAnchor, int x, int y, int rotate, int dissolve, boolean useText) {
		return watermark(s, o, wpath, Images.QUALITY.intValue(), watermarkAnchor, x, y, rotate, dissolve, useText);
	}

	public boolean watermark(String s, String wpath, int watermarkAnchor, int x, int y, int rotate, int dissolve, boolean useText) {
		return watermark(s, s, wpath, Images.QUALITY.intValue(), watermarkAnchor, x, y, rotate, dissolve, useText);
	}

	/**
	 * Gravity-based watermark. Unlike the x/y variant, it has no minimum-size check and no
	 * temporary file: text is drawn directly with drawText, and the WaterData logo is composited
	 * with drawImage.
	 */
	public boolean watermark(String s, String o, int quality, int anchor, int rotate, int dissolve, boolean useText) {
		boolean flag = false;
		try {
			WaterData wd = this.getWaterData();

			String file = s;
			String fm = Images.getFormatName(file);

			if (fm.equalsIgnoreCase("gif")) {
				GifImage gif = Images.readGIFImage(file);
				if (!Images.isShow(gif)) {
					return false;
				}
			} else {
				BufferedImage src = Images.readJPEGImage(file);
				if (!Images.isShow(src)) {
					return false;
				}
			}
			if (useText) {
				file = drawText(file, o, wd.getText(), quality, anchor);
			} else {
				file = drawImage(file, o, wd.getLogo(), quality, anchor, rotate, dissolve);
			}
			// The result is re-read with the source's format to confirm the written file can be
			// shown.
			if (fm.equalsIgnoreCase("gif")) {
				GifImage gif = Images.readGIFImage(file);
				flag = Images.isShow(gif);
			} else {
				BufferedImage src = Images.readJPEGImage(file);
				flag = Images.isShow(src);
			}
			// A failed drawing returns the source, and no output was made.
			flag = flag && file.equals(o);
		} catch (Exception e) {
			System.err.println(e);
		}
		return flag;
	}

	public boolean watermark(String s, String o, int anchor, int dissolve, boolean useText) {
		// Passing rotate 0 becomes 360 inside drawImage, so no rotation option is added.
		return watermark(s, o, Images.QUALITY.intValue(), anchor, 0, dissolve, useText);
	}

	public boolean zoom(String source, String output, int quality, int width, int height, int angle, boolean force, boolean keepAspect, Images.ImagesDatum datum) {
		int degree = 360 - angle;
		StringBuffer cmd = new StringBuffer();
		cmd.append("convert -quality " + quality + " -strip");
		if (degree != 0 && degree != 360)
			cmd.append(" -rotate " + degree);
		boolean flag = false;
		String file = "";
		int sourceWidth = 0, sourceHeight = 0, newwidth = 0, newheight = 0;
		try {
			String fm = Images.getFormatName(source);
			if (fm.equalsIgnoreCase("gif")) {
				GifImage gif = Images.readGIFImage(source);
				if (!Images.isShow(gif)) {
					return false;
				}
				sourceWidth = gif.getScreenWidth();
				sourceHeight = gif.getScreenHeight();
			} else {
				BufferedImage src = Images.readJPEGImage(source);
				if (!Images.isShow(src)) {
					return false;
				}
				sourceWidth = src.getWidth();
				sourceHeight = src.getHeight();
			}
			// Shrinks to the requested size, but a smaller source keeps its own size unless force
			// is set. That prevents enlargement: a 100x80 source asked for 200x200 stays 100x80.
			if ((sourceWidth >= width && sourceHeight >= height) || force) {
				newwidth = width;
				newheight = height;
			} else {
				newwidth = sourceWidth;
				newheight = sourceHeight;
			}
			// Aspect-preserving modes derive one side from the other. For a 1000x500 source and a
			// 200x200 target: width datum gives 200x100, height datum gives 400x200, and auto
			// derives from the longer side, giving 200x100 here (a taller or square image derives
			// the width instead).
			if (keepAspect) {
				if (datum == Images.ImagesDatum.width) {
					newheight = (int) Math.round(newwidth * 1.0 / sourceWidth * sourceHeight);
				} else if (datum == Images.ImagesDatum.height) {
					newwidth = (int) Math.round(newheight * 1.0 / sourceHeight * sourceWidth);
				} else {
					if (sourceHeight >= sourceWidth) {
						newwidth = (int) Math.round(newheight * 1.0 / sourceHeight * sourceWidth);
					} else {
						newheight = (int) Math.round(newwidth * 1.0 / sourceWidth * sourceHeight);
					}
				}
				cmd.append(" -resize " + newwidth + "x" + newheight); // -resize
																		// 130x160
			} else {
				// The trailing "!" makes GraphicsMagick stretch to exactly these dimensions,
				// ignoring the original proportions.
				cmd.append(" -resize " + newwidth + "x" + newheight + "!"); // -resize
																			// 130x160
			}
			cmd.append(" " + source + " " + output);
			// Success requires both the command and a readable output. The file variable only
			// records the output path.
			if (run(cmd.toString())) {
				file = output;
				if (fm.equalsIgnoreCase("gif")) {
					GifImage gif = Images.readGIFImage(file);
					flag = Images.isShow(gif);
				} else {
					BufferedImage src = Images.readJPEGImage(file);
					flag = Images.isShow(src);
				}
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return flag;
	}

	public boolean zoom(String s, int quality, int width, int height, int angle, boolean force, boolean keepAspect, Images.ImagesDatum datum) {
		return zoom(s, s, quality, width, height, angle, force, keepAspect, datum);
	}

	public boolean zoom(String s, String o, int width, int height, int angle, boolean force, boolean keepAspect, Images.ImagesDatum datum) {
		return zoom(s, o, Images.QUALITY.intValue(), width, height, angle, force, keepAspect, datum);
	}

	public boolean zoom(String s, int width, int height, int angle, boolean force, boolean keepAspect, Images.ImagesDatum datum) {
		return zoom(s, s, Images.QUALITY.intValue(), width, height, angle, force, keepAspect, datum);
	}

	/**
	 * Rotation, if any, comes before the crop option in the command. The crop window is width x
	 * height at offset x,y, for example -crop 100x100+50+50.
	 */
	public boolean crop(String source, String output, int quality, int angle, int x, int y, int width, int height) {
		int degree = 360 - angle;
		StringBuffer cmd = new StringBuffer();
		cmd.append("convert -quality " + quality + " -strip");
		if (degree != 0 && degree != 360)
			cmd.append(" -rotate " + degree);
		cmd.append(" -crop " + width + "x" + height + "+" + x + "+" + y); // -crop
																			// 100x100+50+50
		cmd.append(" " + source + " " + output);
		boolean flag = false;
		try {
			flag = run(cmd.toString());
			if (flag) {
				// The output is re-read using the source's format, so it is assumed to keep that
				// format.
				if (Images.getFormatName(source).equalsIgnoreCase("gif")) {
					GifImage gif = Images.readGIFImage(output);
					flag = Images.isShow(gif);
				} else {
					BufferedImage src = Images.readJPEGImage(output);
					flag = Images.isShow(src);
				}
			}
		} catch (Exception e) {
			System.err.println(e);
			flag = false;
		}
		return flag;
	}

	public boolean crop(String s, String o, int quality, int x, int y, int z_width, int z_height, int rotate, int c_x, int c_y, int c_width, int c_height) {
		try {
			if (Images.getFormatName(s).equalsIgnoreCase("gif")) {
				GifImage gif = Images.readGIFImage(s);
				if (!Images.isShow(gif)) {
					return false;
				}
			} else {
				BufferedImage src = Images.readJPEGImage(s);
				if (!Images.isShow(src)) {
					return false;
				}
			}
			// 整合起始坐标
			c_x = -(x - c_x);
			// Makes the crop origin relative to x,y: with x=20 and c_x=50, the crop starts at 30.
			c_y = -(y - c_y);
			// Any non-zero product, including a negative one, first scales the source into o at an
			// exact size (smaller sources are not enlarged). It then crops o in place with angle
			// 0, which becomes 360 inside crop, so the zoom step's rotation is not applied twice.
			if (z_width * z_height != 0) {
				if (zoom(s, o, quality, z_width, z_height, rotate, false, false, Images.ImagesDatum.auto)) {
					return crop(o, o, quality, 0, c_x, c_y, c_width, c_height);
				}
				return false;
			}
			// Without a zoom, the rotation is applied in the same command as the crop.
			return crop(s, o, quality, rotate, c_x, c_y, c_width, c_height);
		} catch (Exception e) {
			System.err.println(e);
		}
		return false;
	}

	public boolean crop(String s, int quality, int x, int y, int z_width, int z_height, int rotate, int c_x, int c_y, int c_width, int c_height) {
		return crop(s, s, quality, x, y, z_width, z_height, rotate, c_x, c_y, c_width, c_height);
	}

	public boolean crop(String s, String o, int x, int y, int z_width, int z_height, int rotate, int c_x, int c_y, int c_width, int c_height) {
		return crop(s, o, Images.QUALITY.intValue(), x, y, z_width, z_height, rotate, c_x, c_y, c_width, c_height);
	}

	public boolean crop(String s, int x, int y, int z_width, int z_height, int rotate, int c_x, int c_y, int c_width, int c_height) {
		return crop(s, s, Images.QUALITY.intValue(), x, y, z_width, z_height, rotate, c_x, c_y, c_width, c_height);
	}

	/**
	 * Rotates only. The angle is inverted, so angle 90 becomes -rotate 270, which GraphicsMagick
	 * performs clockwise and which amounts to a quarter turn counter-clockwise.
	 */
	public boolean degree(String source, String output, int quality, int angle) {
		int degree = 360 - angle;
		StringBuffer cmd = new StringBuffer();
		cmd.append("convert -quality " + quality + " -strip");
		if (degree != 0 && degree != 360)
			cmd.append(" -rotate " + degree);
		boolean flag = false;
		String file = "";
		try {
			String fm = Images.getFormatName(source);
			if (fm.equalsIgnoreCase("gif")) {
				GifImage gif = Images.readGIFImage(source);
				if (!Images.isShow(gif)) {
					return false;
				}
			} else {
				BufferedImage src = Images.readJPEGImage(source);
				if (!Images.isShow(src)) {
					return false;
				}
			}
			cmd.append(" " + source + " " + output);
			if (run(cmd.toString())) {
				file = output;
				if (fm.equalsIgnoreCase("gif")) {
					GifImage gif = Images.readGIFImage(file);
					flag = Images.isShow(gif);
				} else {
					BufferedImage src = Images.readJPEGImage(file);
					flag = Images.isShow(src);
				}
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return flag;
	}

	public boolean filter(String s, String o, int quality, int degrees, int x_offset, int y_offset, int z_width, int z_height, String img_filter) {
		boolean flag = false;
		try {
			String fm = Images.getFormatName(s);

			StringBuffer cmd = new StringBuffer();
			cmd.append("convert -quality " + quality + " -strip");
			// Unlike the other operations, filter passes degrees to -rotate as given, without
			// subtracting it from 360.
			if (degrees != 0 && degrees != 360)
				cmd.append(" -rotate " + degrees);
			// The region option, which limits the filter to a rectangle, is added only when both
			// sizes are positive. A zero or negative product filters the whole image.
			if (z_width * z_height > 0) {
				cmd.append(" -region " + z_width + "x" + z_height + "+" + x_offset + "+" + y_offset); // -region
																										// 130x160+0+0
			}
			// img_filter is spliced into the command as raw option text, so it must already be
			// valid GraphicsMagick options with its leading dash.
			cmd.append(" " + img_filter);
			cmd.append(" " + s + " " + o);
			if (run(cmd.toString())) {
				if (fm.equalsIgnoreCase("gif")) {
					GifImage gif = Images.readGIFImage(o);
					flag = Images.isShow(gif);
				} else {
					BufferedImage src = Images.readJPEGImage(o);
					flag = Images.isShow(src);
				}
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return flag;
	}

	public boolean filter(String s, String o, int quality, int x, int y, int z_width, int z_height, int degree, int c_x, int c_y, int c_width, int c_height,
			String img_filter) {
		try {
			if (Images.getFormatName(s).equalsIgnoreCase("gif")) {
				GifImage gif = Images.readGIFImage(s);
				if (!Images.isShow(gif)) {
					return false;
				}
			} else {
				BufferedImage src = Images.readJPEGImage(s);
				if (!Images.isShow(src)) {
					return false;
				}
			}
			// 整合起始坐标
			c_x = -(x - c_x);
			c_y = -(y - c_y);
			// Same zoom-then-work flow as crop. Here, though, the zoom always runs without
			// rotation, and degree is applied in the filter pass whether or not a zoom happened.
			if (z_width * z_height != 0) {
				if (zoom(s, o, quality, z_width, z_height, 0, false, false, Images.ImagesDatum.auto)) {
					return filter(o, o, quality, degree, c_x, c_y, c_width, c_height, img_filter);
				}
				return false;
			}
			return filter(s, o, quality, degree, c_x, c_y, c_width, c_height, img_filter);
		} catch (Exception e) {
			System.err.println(e);
		}
		return false;
	}

	public boolean filter(String s, int quality, int x, int y, int z_width, int z_height, int degree, int c_x, int c_y, int c_width, int c_height,
			String img_filter) {
		return filter(s, s, quality, x, y, z_width, z_height, degree, c_x, c_y, c_width, c_height, img_filter);
	}

	public boolean filter(String s, String o, int x, int y, int z_width, int z_height, int degree, int c_x, int c_y, int c_width, int c_height,
			String img_filter) {
		return filter(s, o, Images.QUALITY.intValue(), x, y, z_width, z_height, degree, c_x, c_y, c_width, c_height, img_filter);
	}

	public boolean filter(String s, int x, int y, int z_width, int z_height, int degree, int c_x, int c_y, int c_width, int c_height, String img_filter) {
		return filter(s, s, Images.QUALITY.intValue(), x, y, z_width, z_height, degree, c_x, c_y, c_width, c_height, img_filter);
	}

	public boolean filter(String s, String o, int x_offset, int y_offset, int z_width, int z_height, String img_filter) {
		// Zeros for the zoom position and size skip the zoom and leave the region offset
		// unchanged, so x_offset and y_offset are used directly.
		return filter(s, o, Images.QUALITY.intValue(), 0, 0, 0, 0, 0, x_offset, y_offset, z_width, z_height, img_filter);
	}

	public boolean filter(String s, int x_offset, int y_offset, int z_width, int z_height, String img_filter) {
		return filter(s, s, Images.QUALITY.intValue(), 0, 0, 0, 0, 0, x_offset, y_offset, z_width, z_height, img_filter);
	}

	public boolean filter(String s, String o, String img_filter) {
		// All zero geometry means no zoom, no rotation and no region, so img_filter applies to the
		// whole image.
		return filter(s, o, Images.QUALITY.intValue(), 0, 0, 0, 0, 0, 0, 0, 0, 0, img_filter);
	}

	public boolean filter(String s, String img_filter) {
		return filter(s, s, Images.QUALITY.intValue(), 0, 0, 0, 0, 0, 0, 0, 0, 0, img_filter);
	}
}
