package grapes.image;

import grapes.Grapes;
import grapes.image.Images.ImagesDatum;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

/**
 * Image operations built on Java 2D. Each BufferedImage method returns a new image. Each Object
 * overload reads the source, applies the operation and writes the result through
 * Images.writeImage, returning false when the source cannot be shown or anything throws.
 */
public class JPEGImages {
	/**
	 * Watermark settings (font, colors, spacing, minimum size, text and logo path) shared by every
	 * watermark call on this instance.
	 */
	private WaterData waterData = new WaterData();

	public WaterData getWaterData() {
		return waterData;
	}

	public void setWaterData(WaterData waterData) {
		this.waterData = waterData;
	}

	/**
	 * Draw text.
	 * 
	 * @param image
	 *            The BufferedImage image.
	 * @return BufferedImage.
	 */
	public BufferedImage drawText(BufferedImage image, String text, String backColor, int newWidth, int newHeight, int x,
			int y, int angle, int opacity, boolean tiled) {
		// Returns a new newWidth x newHeight image with the text drawn over the source. The source
		// comes back unchanged for empty text, a source below the minimum size, or any exception.
		// The angle is flipped because a positive Graphics2D rotation turns clockwise on screen:
		// 90 becomes 270, which reads as 90 counterclockwise, and 0 becomes 360, which is skipped
		// below.
		angle = 360 - angle;
		if (Grapes.isEmpty(text)) {
			return image;
		}
		try {
			// JLabel only supplies font metrics to measure the text width in pixels; the text
			// height is taken as the font size.
			int widthWord = new JLabel().getFontMetrics(waterData.getFont()).stringWidth(text);
			int heightWord = waterData.getFontSize();
			int width = image.getWidth();
			int height = image.getHeight();
			// Sources smaller than the configured minimum in either side get no watermark.
			if (width < waterData.getMinWidth() || height < waterData.getMinHeight()) {
				return image;
			}
			int transparency = image.getColorModel().getTransparency();
			// The transparency constant (1, 2 or 3) is passed as the image type, which maps to
			// TYPE_INT_RGB, TYPE_INT_ARGB and TYPE_INT_ARGB_PRE.
			BufferedImage newImage = new BufferedImage(newWidth, newHeight, transparency);
			Graphics2D g = newImage.createGraphics();
			if (Grapes.isNotEmpty(backColor)) {
				// "#FF0000" and "FF0000" both parse to 0xFF0000. A non-hex value throws
				// NumberFormatException, which lands in the catch here and returns the source.
				backColor = Grapes.removeStart(backColor, "#");
				g.setBackground(new Color(Integer.parseInt(backColor, 16)));
				// The fill covers the whole canvas before the source is drawn, so it shows
				// wherever the canvas is larger than the source.
				g.clearRect(0, 0, newWidth, newHeight);
			}
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			// The source is drawn at its own size before any rotation is set, so only the text
			// drawn afterwards is rotated, about the centre of the new canvas.
			g.drawImage(image.getScaledInstance(image.getWidth(), image.getHeight(), Image.SCALE_SMOOTH), 0, 0, null);
			if (angle != 0 && angle != 360) {
				g.rotate(Math.toRadians(angle), (double) newImage.getWidth() / 2, (double) newImage.getHeight() / 2);
			}
			// Set the font transparency.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, (float) opacity / 100));
			// Opacity is a percentage: 50 gives alpha 0.5. Under SRC_ATOP, text only lands on
			// pixels the source already covers. A value outside 0-100 makes getInstance throw, and
			// the source is returned.
			g.setFont(waterData.getFont());
			if (tiled) {
				// Tiles step by text width plus spacing across and by font size plus spacing down,
				// bounded by the source size rather than the new canvas. Each j is a baseline, so
				// the text of a row sits above it.
				for (int i = 0; i < width; i = i + widthWord + waterData.getSpace()) {
					for (int j = 0; j < height; j = j + heightWord + waterData.getSpace()) {
						// Whether to set shadow.
						if (waterData.isFontShadow()) {
							// The shadow is drawn first, one pixel right and down, so the main
							// text covers all of it but the offset edge. Colors are hex strings
							// without "#".
							g.setColor(new Color(Integer.parseInt(waterData.getBgColor(), 16)));
							g.drawString(text, i + 1, j + 1);
						}
						g.setColor(new Color(Integer.parseInt(waterData.getColor(), 16)));
						g.drawString(text, i, j);
					}
				}
			} else {
				// Whether to set shadow.
				if (waterData.isFontShadow()) {
					// The shadow is drawn first so the main text covers it except for the
					// one-pixel offset.
					g.setColor(new Color(Integer.parseInt(waterData.getBgColor(), 16)));
					g.drawString(text, x + 1, y + 1);
				}
				g.setColor(new Color(Integer.parseInt(waterData.getColor(), 16)));
				g.drawString(text, x, y);
			}
			g.dispose();
			return newImage;
		} catch (Exception e) {
			System.err.println(e);
		}
		return image;
	}

	/**
	 * Draw image.
	 * 
	 * @param image
	 *            The BufferedImage image.
	 * @return BufferedImage.
	 */
	public BufferedImage drawImage(BufferedImage image, BufferedImage logo, String backColor, int newWidth, int newHeight, int x,
			int y, int angle, int opacity, boolean tiled) {
		// Follows the same result rules as drawText: a new newWidth x newHeight image with the
		// logo at its own size, or the source unchanged for a missing logo, an undersized source
		// or an exception. watermark passes angle 0, which becomes 360 here, so logos placed
		// through it are never rotated.
		angle = 360 - angle;
		if (Grapes.isEmpty(logo)) {
			return image;
		}
		try {
			int widthLogo = logo.getWidth();
			int heightLogo = logo.getHeight();
			int width = image.getWidth();
			int height = image.getHeight();
			if (width < waterData.getMinWidth() || height < waterData.getMinHeight()) {
				return image;
			}
			int transparency = image.getColorModel().getTransparency();
			BufferedImage newImage = new BufferedImage(newWidth, newHeight, transparency);
			Graphics2D g = newImage.createGraphics();
			if (Grapes.isNotEmpty(backColor)) {
				backColor = Grapes.removeStart(backColor, "#");
				g.setBackground(new Color(Integer.parseInt(backColor, 16)));
				g.clearRect(0, 0, newWidth, newHeight);
			}
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image.getScaledInstance(image.getWidth(), image.getHeight(), Image.SCALE_SMOOTH), 0, 0, null);
			if (angle != 0 && angle != 360) {
				g.rotate(Math.toRadians(angle), (double) newImage.getWidth() / 2, (double) newImage.getHeight() / 2);
			}
			// Set the logo transparency.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, (float) opacity / 100));
			// Opacity works as in drawText: 30 gives alpha 0.3, and a value outside 0-100 throws
			// so the source is returned.
			if (tiled) {
				// Tiles start at the top-left corner and step by logo size plus spacing, stopping
				// at the source size.
				for (int i = 0; i < width; i = i + widthLogo + waterData.getSpace()) {
					for (int j = 0; j < height; j = j + heightLogo + waterData.getSpace()) {
						g.drawImage(logo.getScaledInstance(logo.getWidth(), logo.getHeight(), Image.SCALE_SMOOTH), i, j, null);
					}
				}
			} else {
				g.drawImage(logo.getScaledInstance(logo.getWidth(), logo.getHeight(), Image.SCALE_SMOOTH), x, y, null);
			}
			g.dispose();
			return newImage;
		} catch (Exception e) {
			System.err.println(e);
		}
		return image;
	}

	/**
	 * Watermark.
	 * 
	 * @param image
	 *            The BufferedImage image.
	 * @return BufferedImage.
	 */
	public BufferedImage watermark(BufferedImage image, String backColor, int position, int x, int y, int angle, int opacity,
			boolean isText) {
		// Works out where the text or logo goes, then draws it on a canvas of the source size, so
		// the result keeps the source dimensions.
		boolean tiled = false;
		int width = image.getWidth();
		int height = image.getHeight();
		if (isText) {
			// Text type.
			int widthWord = new JLabel().getFontMetrics(waterData.getFont()).stringWidth(waterData.getText());
			int heightWord = waterData.getFontSize();
			// -1: keep x/y, 0: random, 1-9: fixed positions, anything else: tiled.
			switch (position) {
				// Text positions are baselines, so y includes the font height. With an 800x600
				// image, text 200 wide, font size 20 and spacing 10: position 1 gives (10, 30), 5
				// gives (300, 305) and 9 gives (590, 585).
				case -1:
					break;
				case 0:
					// These bounds keep the text's width and height clear of the right and bottom
					// edges.
					x = Grapes.rand(waterData.getSpace(), width - widthWord);
					y = Grapes.rand(heightWord - waterData.getSpace() / 2, height - heightWord);
					break;
				case 1:
					x = waterData.getSpace();
					y = heightWord + waterData.getSpace();
					break;
				case 2:
					x = (width - widthWord) / 2;
					y = heightWord + waterData.getSpace();
					break;
				case 3:
					x = width - widthWord - waterData.getSpace();
					y = heightWord + waterData.getSpace();
					break;
				case 4:
					x = waterData.getSpace();
					y = (height + heightWord) / 2 - waterData.getSpace() / 2;
					break;
				case 5:
					x = (width - widthWord) / 2;
					y = (height + heightWord) / 2 - waterData.getSpace() / 2;
					break;
				case 6:
					x = width - widthWord - waterData.getSpace();
					y = (height + heightWord) / 2 - waterData.getSpace() / 2;
					break;
				case 7:
					x = waterData.getSpace();
					y = height - heightWord / 2 - waterData.getSpace() / 2;
					break;
				case 8:
					x = (width - widthWord) / 2;
					y = height - heightWord / 2 - waterData.getSpace() / 2;
					break;
				case 9:
					x = width - widthWord - waterData.getSpace();
					y = height - heightWord / 2 - waterData.getSpace() / 2;
					break;
				default:
					tiled = true;
					break;
			}
			image = drawText(image, waterData.getText(), backColor, width, height, x, y, angle, opacity, tiled);
		} else {
			// With no logo file, no watermark is drawn and the source is returned as is.
			File waterImageFile = new File(waterData.getLogo());
			if (waterImageFile.exists()) {
				// Picture type.
				BufferedImage waterImage = null;
				int widthLogo = 0;
				int heightLogo = 0;
				// If reading fails, the logo stays null and its size stays 0, so positions are
				// computed as for a 0x0 logo and drawImage receives null.
				try {
					waterImage = ImageIO.read(waterImageFile);
					widthLogo = waterImage.getWidth();
					heightLogo = waterImage.getHeight();
				} catch (Exception e) {
					System.err.println(e);
				}
				// Uses the same position codes as the text case, but positions are top-left
				// corners. With an 800x600 image, a 100x50 logo and spacing 10: position 1 gives
				// (10, 10), 5 gives (350, 275) and 9 gives (690, 540).
				switch (position) {
					case -1:
						break;
					case 0:
						x = Grapes.rand(waterData.getSpace(), width - widthLogo);
						y = Grapes.rand(waterData.getSpace(), height - heightLogo);
						break;
					case 1:
						x = waterData.getSpace();
						y = waterData.getSpace();
						break;
					case 2:
						x = (width - widthLogo) / 2;
						y = waterData.getSpace();
						break;
					case 3:
						x = width - widthLogo - waterData.getSpace();
						y = waterData.getSpace();
						break;
					case 4:
						x = waterData.getSpace();
						y = (height - heightLogo) / 2;
						break;
					case 5:
						x = (width - widthLogo) / 2;
						y = (height - heightLogo) / 2;
						break;
					case 6:
						x = width - widthLogo - waterData.getSpace();
						y = (height - heightLogo) / 2;
						break;
					case 7:
						x = waterData.getSpace();
						y = height - heightLogo - waterData.getSpace();
						break;
					case 8:
						x = (width - widthLogo) / 2;
						y = height - heightLogo - waterData.getSpace();
						break;
					case 9:
						x = width - widthLogo - waterData.getSpace();
						y = height - heightLogo - waterData.getSpace();
						break;
					default:
						tiled = true;
						break;
				}
				image = drawImage(image, waterImage, backColor, width, height, x, y, 0, opacity, tiled);
				waterImage = null;
			}
		}
		return image;
	}

	/**
	 * Watermark.
	 * 
	 * @param srcImage
	 *            The Object srcImage.
	 * @param newImage
	 *            The Object newImage.
	 * @param quality
	 *            The int quality.
	 * @return True or False.
	 */
	public boolean watermark(Object srcImage, Object newImage, String backColor, int quality, int localX, int x, int y, int angle,
			int opacity, boolean isText) {
		BufferedImage image = null;
		try {
			// A BufferedImage is used as given; anything else goes to Images.readJPEGImage. localX
			// is the position code handed to watermark.
			if (srcImage instanceof BufferedImage) {
				image = (BufferedImage) srcImage;
			} else {
				image = Images.readJPEGImage(srcImage);
			}
			if (Images.isShow(image)) {
				return Images.writeImage(watermark(image, backColor, localX, x, y, angle, opacity, isText), newImage, quality);
			}
			return false;
		} catch (Exception e) {
			System.err.println(e);
		}
		return false;
	}

	/**
	 * Watermark.
	 * 
	 * @param srcImage
	 *            The Object srcImage.
	 * @param newImage
	 *            The Object newImage.
	 * @return True or False.
	 */
	public boolean watermark(Object srcImage, Object newImage, String backColor, int localX, int x, int y, int angle, int opacity,
			boolean isText) {
		return watermark(srcImage, newImage, backColor, Images.QUALITY, localX, x, y, angle, opacity, isText);
	}

	/**
	 * Watermark.
	 * 
	 * @param srcImage
	 *            The Object srcImage.
	 * @param newImage
	 *            The Object newImage.
	 * @param quality
	 *            The int quality.
	 * @return True or False.
	 */
	public boolean watermark(Object srcImage, Object newImage, int quality, int localX, int x, int y, int angle, int opacity,
			boolean isText) {
		// An empty background color means the canvas is not filled before the source is drawn.
		return watermark(srcImage, newImage, "", quality, localX, x, y, angle, opacity, isText);
	}

	/**
	 * Watermark.
	 * 
	 * @param srcImage
	 *            The Object srcImage.
	 * @param newImage
	 *            The Object newImage.
	 * @return True or False.
	 */
	public boolean watermark(Object srcImage, Object newImage, int localX, int x, int y, int angle, int opacity,
			boolean isText) {
		return watermark(srcImage, newImage, "", Images.QUALITY, localX, x, y, angle, opacity, isText);
	}

	/**
	 * Watermark.
	 * 
	 * @param image
	 *            The Object image.
	 * @param quality
	 *            The int quality.
	 * @return True or False.
	 */
	public boolean watermark(Object image, int quality, int localX, int x, int y, int angle, int opacity, boolean isText) {
		// Source and target are the same object, so the result replaces the source.
		return watermark(image, image, "", quality, localX, x, y, angle, opacity, isText);
	}

	/**
	 * Watermark.
	 * 
	 * @param image
	 *            The Object image.
	 * @return True or False.
	 */
	public boolean watermark(Object image, int localX, int x, int y, int angle, int opacity, boolean isText) {
		return watermark(image, image, "", Images.QUALITY, localX, x, y, angle, opacity, isText);
	}

	/**
	 * Zoom image.
	 * 
	 * @param image
	 *            The BufferedImage image.
	 * @param backColor
	 *            The String backColor.
	 * @param width
	 *            The int width.
	 * @param height
	 *            The int height.
	 * @param angle
	 *            The int angle.
	 * @param isLessen
	 *            The boolean isLessen.
	 * @param isProportion
	 *            The boolean isProportion.
	 * @param woh
	 *            The ImagesDatum woh.
	 * @return BufferedImage.
	 */
	public BufferedImage zoom(BufferedImage image, String backColor, int width, int height, int angle, boolean isLessen,
			boolean isProportion, ImagesDatum woh) {

		// The angle is flipped as in drawText: 30 becomes 330, which reads as 30 counterclockwise.
		angle = 360 - angle;

		int newWidth = 0;
		int newHeight = 0;

		int x = 0;
		int y = 0;

		int oldWidth = image.getWidth();
		int oldHeight = image.getHeight();

		// Without isLessen, an image smaller than the target in either side keeps its own size in
		// both: a 400x300 image zoomed to 800x200 stays 400x300.
		if ((oldWidth < width || oldHeight < height) && !isLessen) {
			width = oldWidth;
			height = oldHeight;
		}

		if (isProportion) {
			// Keeps the target width: 800x600 at width 400 gives 400x300.
			if (woh == (ImagesDatum.width)) {
				newWidth = width;
				newHeight = (int) Math.round((double) width / (double) oldWidth * oldHeight);
			} else if (woh == (ImagesDatum.height)) {
				newWidth = (int) Math.round((double) height / (double) oldHeight * oldWidth);
				newHeight = height;
			} else {
				// Portrait and square images fit the height, and landscape ones fit the width:
				// 600x800 at 400x400 gives 300x400.
				if (oldHeight >= oldWidth) {
					newWidth = (int) Math.round((double) height / (double) oldHeight * oldWidth);
					newHeight = height;
				} else {
					newWidth = width;
					newHeight = (int) Math.round((double) width / (double) oldWidth * oldHeight);
				}
			}
		} else {
			// Without isProportion the target size is used as is, and the aspect ratio may change.
			newWidth = width;
			newHeight = height;
		}

		int transparency = image.getColorModel().getTransparency();
		BufferedImage newImage = new BufferedImage(newWidth, newHeight, transparency);
		Graphics2D g = newImage.createGraphics();
		if (Grapes.isNotEmpty(backColor)) {
			backColor = Grapes.removeStart(backColor, "#");
			g.setBackground(new Color(Integer.parseInt(backColor, 16)));
			g.clearRect(0, 0, newWidth, newHeight);
		}
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// Rotation is set before drawing, so the scaled image itself turns about the canvas
		// centre. The canvas keeps its size, so corners that turn past it are cut off.
		if (angle != 0 && angle != 360) {
			g.rotate(Math.toRadians(angle), (double) newImage.getWidth() / 2, (double) newImage.getHeight() / 2);
		}
		// x and y stay 0, so the scaled image fills the canvas.
		g.drawImage(image.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH), x, y, null);
		g.dispose();

		return newImage;

	}

	/**
	 * Zoom image proportion.
	 * 
	 * @param srcImage
	 *            The Object source image.
	 * @param newImage
	 *            The Object target image.
	 * @param quality
	 *            The int quality.
	 * @param width
	 *            The int width.
	 * @param height
	 *            The int height.
	 * @param angle
	 *            The int angle.
	 * @param isLessen
	 *            The boolean isLessen.
	 * @param isProportion
	 *            The boolean isProportion.
	 * @param woh
	 *            The ImagesDatum woh.
	 * @return True or False.
	 */
	public boolean zoom(Object srcImage, Object newImage, String backColor, int quality, int width, int height, int angle,
			boolean isLessen, boolean isProportion, ImagesDatum woh) {
		BufferedImage image = null;
		try {
			if (srcImage instanceof BufferedImage) {
				image = (BufferedImage) srcImage;
			} else {
				image = Images.readJPEGImage(srcImage);
			}
			if (Images.isShow(image)) {
				return Images.writeImage(zoom(image, backColor, width, height, angle, isLessen, isProportion, woh), newImage, quality);
			}
			return false;
		} catch (Exception e) {
			System.err.println(e);
		}
		return false;
	}

	/**
	 * Zoom image proportion.
	 * 
	 * @param srcImage
	 *            The Object source image.
	 * @param newImage
	 *            The Object target image.
	 * @param width
	 *            The int width.
	 * @param height
	 *            The int height.
	 * @param angle
	 *            The int angle.
	 * @param isLessen
	 *            The boolean isLessen.
	 * @param isProportion
	 *            The boolean isProportion.
	 * @param woh
	 *            The ImagesDatum woh.
	 * @return True or False.
	 */
	public boolean zoom(Object srcImage, Object newImage, String backColor, int width, int height, int angle, boolean isLessen,
			boolean isProportion, ImagesDatum woh) {
		return zoom(srcImage, newImage, backColor, Images.QUALITY, width, height, angle, isLessen, isProportion, woh);
	}

	/**
	 * Zoom image proportion.
	 * 
	 * @param srcImage
	 *            The Object source image.
	 * @param newImage
	 *            The Object target image.
	 * @param width
	 *            The int width.
	 * @param height
	 *            The int height.
	 * @param angle
	 *            The int angle.
	 * @param isLessen
	 *            The boolean isLessen.
	 * @param isProportion
	 *            The boolean isProportion.
	 * @param woh
	 *            The ImagesDatum woh.
	 * @return True or False.
	 */
	public boolean zoom(Object srcImage, Object newImage, int quality, int width, int height, int angle, boolean isLessen,
			boolean isProportion, ImagesDatum woh) {
		return zoom(srcImage, newImage, "", quality, width, height, angle, isLessen, isProportion, woh);
	}

	/**
	 * Zoom image proportion.
	 * 
	 * @param srcImage
	 *            The Object source image.
	 * @param newImage
	 *            The Object target image.
	 * @param width
	 *            The int width.
	 * @param height
	 *            The int height.
	 * @param angle
	 *            The int angle.
	 * @param isLessen
	 *            The boolean isLessen.
	 * @param isProportion
	 *            The boolean isProportion.
	 * @param woh
	 *            The ImagesDatum woh.
	 * @return True or False.
	 */
	public boolean zoom(Object srcImage, Object newImage, int width, int height, int angle, boolean isLessen, boolean isProportion,
			ImagesDatum woh) {
		return zoom(srcImage, newImage, "", Images.QUALITY, width, height, angle, isLessen, isProportion, woh);
	}

	/**
	 * Zoom image proportion.
	 * 
	 * @param image
	 *            The Object source image.
	 * @param quality
	 *            The int quality.
	 * @param width
	 *            The int width.
	 * @param height
	 *            The int height.
	 * @param angle
	 *            The int angle.
	 * @param isLessen
	 *            The boolean isLessen.
	 * @param isProportion
	 *            The boolean isProportion.
	 * @param woh
	 *            The ImagesDatum woh.
	 * @return True or False.
	 */
	public boolean zoom(Object image, int quality, int width, int height, int angle, boolean isLessen, boolean isProportion,
			ImagesDatum woh) {
		return zoom(image, image, "", quality, width, height, angle, isLessen, isProportion, woh);
	}

	/**
	 * Zoom image proportion.
	 * 
	 * @param image
	 *            The Object source image.
	 * @param width
	 *            The int width.
	 * @param height
	 *            The int height.
	 * @param angle
	 *            The int angle.
	 * @param isLessen
	 *            The boolean isLessen.
	 * @param isProportion
	 *            The boolean isProportion.
	 * @param woh
	 *            The ImagesDatum woh.
	 * @return True or False.
	 */
	public boolean zoom(Object image, int width, int height, int angle, boolean isLessen, boolean isProportion, ImagesDatum woh) {
		return zoom(image, image, "", Images.QUALITY, width, height, angle, isLessen, isProportion, woh);
	}

	/**
	 * Cut image.
	 * 
	 * @param image
	 *            The BufferedImage image.
	 * @param x
	 *            The int x.
	 * @param y
	 *            The int y.
	 * @param width
	 *            The int width.
	 * @param height
	 *            The int height.
	 * @return BufferedImage.
	 */
	public BufferedImage crop(BufferedImage image, String backColor, int x, int y, int width, int height) {

		int newWidth = 0;
		int newHeight = 0;

		int startX = 0;
		int startY = 0;

		newWidth = width;
		newHeight = height;

		// Width and height are taken as given; nothing limits them to the source size.
		CropImageFilter cropFilter = new CropImageFilter(x, y, newWidth, newHeight);

		Image cr = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), cropFilter));

		int transparency = image.getColorModel().getTransparency();
		BufferedImage newImage = new BufferedImage(newWidth, newHeight, transparency);

		Graphics2D g = newImage.createGraphics();
		if (Grapes.isNotEmpty(backColor)) {
			backColor = Grapes.removeStart(backColor, "#");
			g.setBackground(new Color(Integer.parseInt(backColor, 16)));
			g.clearRect(0, 0, newWidth, newHeight);
		}
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// A negative origin shifts the drawing right or down by its size: x = -20 draws at 20.
		// Positive origins draw at 0.
		if (x < 0) {
			startX = Math.abs(x);
		}
		if (y < 0) {
			startY = Math.abs(y);
		}
		// The cropped region is drawn at the requested width and height.
		g.drawImage(cr.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH), startX, startY, newWidth, newHeight, null);
		g.dispose();

		return newImage;
	}

	/**
	 * Cut image.
	 * 
	 * @param image
	 *            The BufferedImage image.
	 * @param currentX
	 *            The int currentX.
	 * @param currentY
	 *            The int currentY.
	 * @param currentWidth
	 *            The int currentWidth.
	 * @param currentHeight
	 *            The int currentHeight.
	 * @param angle
	 *            The int angle.
	 * @param sourceX
	 *            The int sourceX.
	 * @param sourceY
	 *            The int sourceY.
	 * @param sourceWidth
	 *            The int sourceWidth.
	 * @param sourceHeight
	 *            The int sourceHeight.
	 * @param woh
	 *            The ImagesDatum woh.
	 * @return BufferedImage.
	 */
	public BufferedImage crop(BufferedImage image, String backColor, int currentX, int currentY, int currentWidth,
			int currentHeight, int angle, int sourceX, int sourceY, int sourceWidth, int sourceHeight, ImagesDatum woh) {
		int picWidth = image.getWidth();
		int picHeight = image.getHeight();
		// The crop origin is the selection offset relative to the displayed image: sourceX 120
		// with currentX 50 gives 70.
		int currentCutX = -(currentX - sourceX);
		int currentCutY = -(currentY - sourceY);
		// Resizes to the displayed size first, but only when both sides are positive and differ
		// from the source; angle takes effect only when this resize runs. isLessen is false, so a
		// displayed size larger than the source on either side keeps the source size. isProportion
		// is false, so woh is not read.
		if (currentWidth > 0 && currentHeight > 0 && (picWidth != currentWidth || picHeight != currentHeight)) {
			image = zoom(image, backColor, currentWidth, currentHeight, angle, false, false, woh);
		}
		return crop(image, backColor, currentCutX, currentCutY, sourceWidth, sourceHeight);
	}

	/**
	 * Cut image proportion.
	 * 
	 * @param srcImage
	 *            The Object srcImage.
	 * @param newImage
	 *            The Object newImage.
	 * @param quality
	 *            The int quality.
	 * @param currentX
	 *            The int currentX.
	 * @param currentY
	 *            The int currentY.
	 * @param currentWidth
	 *            The int currentWidth.
	 * @param currentHeight
	 *            The int currentHeight.
	 * @param angle
	 *            The int angle.
	 * @param sourceX
	 *            The int sourceX.
	 * @param sourceY
	 *            The int sourceY.
	 * @param sourceWidth
	 *            The int sourceWidth.
	 * @param sourceHeight
	 *            The int sourceHeight.
	 * @param woh
	 *            The ImagesDatum woh.
	 * @return True or False.
	 */
	public boolean crop(Object srcImage, Object newImage, String backColor, int quality, int currentX, int currentY,
			int currentWidth, int currentHeight, int angle, int sourceX, int sourceY, int sourceWidth, int sourceHeight,
			ImagesDatum woh) {
		BufferedImage image = null;
		try {
			if (srcImage instanceof BufferedImage) {
				image = (BufferedImage) srcImage;
			} else {
				image = Images.readJPEGImage(srcImage);
			}
			if (Images.isShow(image)) {
				return Images.writeImage(crop(image, backColor, currentX, currentY, currentWidth, currentHeight, angle, sourceX,
						sourceY, sourceWidth, sourceHeight, woh), newImage, quality);
			}
			return false;
		} catch (Exception e) {
			System.err.println(e);
		}
		return false;
	}

	/**
	 * Cut image proportion.
	 * 
	 * @param srcImage
	 *            The Object srcImage.
	 * @param newImage
	 *            The Object newImage.
	 * @param quality
	 *            The int quality.
	 * @param currentX
	 *            The int currentX.
	 * @param currentY
	 *            The int currentY.
	 * @param currentWidth
	 *            The int currentWidth.
	 * @param currentHeight
	 *            The int currentHeight.
	 * @param angle
	 *            The int angle.
	 * @param sourceX
	 *            The int sourceX.
	 * @param sourceY
	 *            The int sourceY.
	 * @param sourceWidth
	 *            The int sourceWidth.
	 * @param sourceHeight
	 *            The int sourceHeight.
	 * @return True or False.
	 */
	public boolean crop(Object srcImage, Object newImage, String backColor, int quality, int currentX, int currentY,
			int currentWidth, int currentHeight, int angle, int sourceX, int sourceY, int sourceWidth, int sourceHeight) {
		// auto only fills the argument; zoom is called without proportion, so woh has no effect on
		// this path.
		return crop(srcImage, newImage, backColor, quality, currentX, currentY, currentWidth, currentHeight, angle,
				sourceX, sourceY, sourceWidth, sourceHeight, ImagesDatum.auto);
	}

	/**
	 * Cut image proportion.
	 * 
	 * @param srcImage
	 *            The Object srcImage.
	 * @param newImage
	 *            The Object newImage.
	 * @param currentX
	 *            The int currentX.
	 * @param currentY
	 *            The int currentY.
	 * @param currentWidth
	 *            The int currentWidth.
	 * @param currentHeight
	 *            The int currentHeight.
	 * @param angle
	 *            The int angle.
	 * @param sourceX
	 *            The int sourceX.
	 * @param sourceY
	 *            The int sourceY.
	 * @param sourceWidth
	 *            The int sourceWidth.
	 * @param sourceHeight
	 *            The int sourceHeight.
	 * @return True or False.
	 */
	public boolean crop(Object srcImage, Object newImage, String backColor, int currentX, int currentY,
			int currentWidth, int currentHeight, int angle, int sourceX, int sourceY, int sourceWidth, int sourceHeight) {
		return crop(srcImage, newImage, backColor, Images.QUALITY, currentX, currentY, currentWidth, currentHeight, angle,
				sourceX, sourceY, sourceWidth, sourceHeight);
	}

	/**
	 * Cut image proportion.
	 * 
	 * @param srcImage
	 *            The Object srcImage.
	 * @param newImage
	 *            The Object newImage.
	 * @param quality
	 *            The int quality.
	 * @param currentX
	 *            The int currentX.
	 * @param currentY
	 *            The int currentY.
	 * @param currentWidth
	 *            The int currentWidth.
	 * @param currentHeight
	 *            The int currentHeight.
	 * @param angle
	 *            The int angle.
	 * @param sourceX
	 *            The int sourceX.
	 * @param sourceY
	 *            The int sourceY.
	 * @param sourceWidth
	 *            The int sourceWidth.
	 * @param sourceHeight
	 *            The int sourceHeight.
	 * @return True or False.
	 */
	public boolean crop(Object srcImage, Object newImage, int quality, int currentX, int currentY, int currentWidth,
			int currentHeight, int angle, int sourceX, int sourceY, int sourceWidth, int sourceHeight) {
		return crop(srcImage, newImage, "", quality, currentX, currentY, currentWidth, currentHeight, angle, sourceX, sourceY,
				sourceWidth, sourceHeight);
	}

	/**
	 * Cut image proportion.
	 * 
	 * @param srcImage
	 *            The Object srcImage.
	 * @param newImage
	 *            The Object newImage.
	 * @param currentX
	 *            The int currentX.
	 * @param currentY
	 *            The int currentY.
	 * @param currentWidth
	 *            The int currentWidth.
	 * @param currentHeight
	 *            The int currentHeight.
	 * @param angle
	 *            The int angle.
	 * @param sourceX
	 *            The int sourceX.
	 * @param sourceY
	 *            The int sourceY.
	 * @param sourceWidth
	 *            The int sourceWidth.
	 * @param sourceHeight
	 *            The int sourceHeight.
	 * @return True or False.
	 */
	public boolean crop(Object srcImage, Object newImage, int currentX, int currentY, int currentWidth, int currentHeight,
			int angle, int sourceX, int sourceY, int sourceWidth, int sourceHeight) {
		return crop(srcImage, newImage, "", Images.QUALITY, currentX, currentY, currentWidth, currentHeight, angle, sourceX,
				sourceY, sourceWidth, sourceHeight);
	}

	/**
	 * Cut image proportion.
	 * 
	 * @param image
	 *            The Object image.
	 * @param quality
	 *            The int quality.
	 * @param currentX
	 *            The int currentX.
	 * @param currentY
	 *            The int currentY.
	 * @param currentWidth
	 *            The int currentWidth.
	 * @param currentHeight
	 *            The int currentHeight.
	 * @param angle
	 *            The int angle.
	 * @param sourceX
	 *            The int sourceX.
	 * @param sourceY
	 *            The int sourceY.
	 * @param sourceWidth
	 *            The int sourceWidth.
	 * @param sourceHeight
	 *            The int sourceHeight.
	 * @return True or False.
	 */
	public boolean crop(Object image, int quality, int currentX, int currentY, int currentWidth, int currentHeight, int angle,
			int sourceX, int sourceY, int sourceWidth, int sourceHeight) {
		return crop(image, image, "", quality, currentX, currentY, currentWidth, currentHeight, angle, sourceX, sourceY,
				sourceWidth, sourceHeight);
	}

	/**
	 * Cut image proportion.
	 * 
	 * @param image
	 *            The Object image.
	 * @param currentX
	 *            The int currentX.
	 * @param currentY
	 *            The int currentY.
	 * @param currentWidth
	 *            The int currentWidth.
	 * @param currentHeight
	 *            The int currentHeight.
	 * @param angle
	 *            The int angle.
	 * @param sourceX
	 *            The int sourceX.
	 * @param sourceY
	 *            The int sourceY.
	 * @param sourceWidth
	 *            The int sourceWidth.
	 * @param sourceHeight
	 *            The int sourceHeight.
	 * @return True or False.
	 */
	public boolean crop(Object image, int currentX, int currentY, int currentWidth, int currentHeight, int angle, int sourceX,
			int sourceY, int sourceWidth, int sourceHeight) {
		return crop(image, image, "", Images.QUALITY, currentX, currentY, currentWidth, currentHeight, angle, sourceX, sourceY,
				sourceWidth, sourceHeight);
	}

	/**
	 * Rotate image.
	 * 
	 * @param image
	 *            The BufferedImage image.
	 * @param backColor
	 *            The String backColor.
	 * @param angle
	 *            The int angle.
	 * @return BufferedImage.
	 */
	public BufferedImage degree(BufferedImage image, String backColor, int angle) {

		// The angle is flipped as in drawText, so positive angles turn counterclockwise on screen.
		angle = 360 - angle;
		int width = image.getWidth();
		int height = image.getHeight();

		// The four corners are rotated to find the bounding box of the turned image; a 400x300
		// image at 90 degrees needs a 300x400 canvas.
		double[][] xform = new double[4][];
		xform[0] = rotatePoint(0, 0, angle);
		xform[1] = rotatePoint(width, 0, angle);
		xform[2] = rotatePoint(0, height, angle);
		xform[3] = rotatePoint(width, height, angle);

		double minX = Math.min(Math.min(xform[0][0], xform[1][0]), Math.min(xform[2][0], xform[3][0]));
		double maxX = Math.max(Math.max(xform[0][0], xform[1][0]), Math.max(xform[2][0], xform[3][0]));
		double minY = Math.min(Math.min(xform[0][1], xform[1][1]), Math.min(xform[2][1], xform[3][1]));
		double maxY = Math.max(Math.max(xform[0][1], xform[1][1]), Math.max(xform[2][1], xform[3][1]));

		int newWidth = (int) Math.round(maxX - minX);
		int newHeight = (int) Math.round(maxY - minY);

		// Pixels the turned image does not cover keep their initial zero value: black for an
		// opaque type, transparent for a type with alpha.
		int transparency = image.getColorModel().getTransparency();
		BufferedImage newImage = new BufferedImage(newWidth, newHeight, transparency);
		Graphics2D g = newImage.createGraphics();
		if (Grapes.isNotEmpty(backColor)) {
			backColor = Grapes.removeStart(backColor, "#");
			g.setBackground(new Color(Integer.parseInt(backColor, 16)));
			g.clearRect(0, 0, newWidth, newHeight);
		}
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Rotating about the new canvas centre, with the source drawn centred in it, keeps the
		// turned image inside the box.
		g.rotate(Math.toRadians(angle), (double) newWidth / 2, (double) newHeight / 2);

		// For 400x300 at 90 degrees, x = round(-100 / 2) = -50 and y = 50.
		int x = (int) Math.round((newWidth - width) / 2D);
		int y = (int) Math.round((newHeight - height) / 2D);

		g.drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), x, y, null);
		g.dispose();

		return newImage;
	}

	/**
	 * Rotates a point about the origin by angle degrees with the standard 2D matrix: (100, 0) at
	 * 90 gives about (0, 100).
	 */
	private double[] rotatePoint(double x, double y, double angle) {
		double angleInRadians = Math.toRadians(angle);
		double cosTheta = Math.cos(angleInRadians);
		double sinTheta = Math.sin(angleInRadians);
		return new double[] { (cosTheta * x - sinTheta * y), (sinTheta * x + cosTheta * y) };
	}

	/**
	 * Rotate image.
	 * 
	 * @param srcImage
	 *            The Object srcImage.
	 * @param newImage
	 *            The Object newImage.
	 * @param quality
	 *            The int quality.
	 * @param angle
	 *            The int angle.
	 * @return True or False.
	 */
	public boolean degree(Object srcImage, Object newImage, String backColor, int quality, int angle) {
		BufferedImage image = null;
		try {
			if (srcImage instanceof BufferedImage) {
				image = (BufferedImage) srcImage;
			} else {
				image = Images.readJPEGImage(srcImage);
			}
			if (Images.isShow(image)) {
				// The rotation runs with the given background color; without one, uncovered
				// corners keep their initial pixels.
				return Images.writeImage(degree(image, backColor, angle), newImage, quality);
			}
			return false;
		} catch (Exception e) {
			System.err.println(e);
		}
		return false;
	}

}
