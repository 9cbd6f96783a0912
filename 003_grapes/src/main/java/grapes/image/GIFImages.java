/*
 * Watermarks, resizes, crops and rotates GIF images through the gif4j library. Each operation has
 * a form that transforms a GifImage in memory, and file forms that accept a GifImage, path or
 * file. The file forms read the input through Images.readGIFImage, reject it when Images.isShow is
 * false, transform it and write it with Images.writeImage. They return false on any exception, and
 * their shorter overloads write back over the source. Watermark text, font, colours, logo path,
 * minimum size and spacing come from this instance's WaterData.
 */
package grapes.image;

import com.gif4j.GifImage;
import com.gif4j.GifTransformer;
import com.gif4j.TextPainter;
import com.gif4j.Watermark;

import grapes.Grapes;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

/**
 * GIF格式图像相关服务方法 (依赖gif4j库)
 */
public class GIFImages {
	/**
	 * Read on every watermark call, so a WaterData set through the setter affects all later calls
	 * on this instance.
	 */
	private WaterData waterData = new WaterData();
	
	public WaterData getWaterData() {
		return waterData;
	}
	public void setWaterData(WaterData waterData) {
		this.waterData = waterData;
	}
	
	/**
	 * 设置GIF图像的区域加图片或文字水印
	 * type为-1时按x,y定位，0为随机位置，1至9及其他值使用gif4j内置的放置位置
	 * x, y为水印内容左上角位置开始 opacity为不透明度,isTxt是否为文字水印
	 */
	public GifImage watermark(GifImage gif, int type, int x, int y, int opacity, boolean isTxt) {
		int w = gif.getScreenWidth(), h = gif.getScreenHeight();
		// An image narrower or shorter than the configured minimum is returned without a
		// watermark.
		if (w >= waterData.getMinWidth() && h >= waterData.getMinHeight()) {
			BufferedImage watermark = null;
			int ww = 0, wh = 0;
			if (isTxt) {
				Font font = waterData.getFont();
				// The JLabel serves only to get FontMetrics for the text width; the height is
				// taken as the font size.
				FontMetrics metrics = new JLabel().getFontMetrics(font);
				ww = metrics.stringWidth(waterData.getText());
				wh = waterData.getFontSize();
			    //在这里我是使用了gif4j图形库 
				TextPainter painter = new TextPainter(font);
				if (Grapes.isNotEmpty(waterData.getColor()))
					painter.setForegroundPaint(new Color(Integer.parseInt(waterData.getColor(),16)));
				// A background colour is applied only when the shadow flag is on.
				if (waterData.isFontShadow() && Grapes.isNotEmpty(waterData.getBgColor()))
					painter.setBackgroundColor(new Color(Integer.parseInt(waterData.getBgColor(),16)));
				if (Grapes.isNotEmpty(waterData.getOlColor()))
					painter.setOutlinePaint(new Color(Integer.parseInt(waterData.getOlColor(),16)));
				watermark = painter.renderString(waterData.getText(), true);
			} else {
				// If the logo file is missing or can't be read, watermark stays null and its size
				// stays 0 by 0.
				File logo = new File(waterData.getLogo());
				if (logo.exists()) {
					try {
						watermark = ImageIO.read(logo);
						ww = watermark.getWidth();
						wh = watermark.getHeight();
					} catch (Exception e) {
						System.err.println(e);
					}
				}
			}
			Watermark wm = null;
			// -1 uses the given x,y, 0 picks a random point, 1 to 9 select gif4j layouts 0 to 8,
			// and any other value selects 9.
			switch (type) {
				case -1: //指定位置
					wm = new Watermark(watermark, new java.awt.Point(x,y), opacity);
					break;
				case 0: //随机位置
					// Bounds keep the mark inside the image: with w=400, ww=100, space=10,
					// Grapes.rand gets 10 and 300; with h=300, wh=20, y gets 15 and 280.
					x = Grapes.rand(waterData.getSpace(), w-ww);
					y = Grapes.rand(wh-waterData.getSpace()/2, h-wh);
					wm = new Watermark(watermark, new java.awt.Point(x,y), opacity);
					break;
				case 1:
					wm = new Watermark(watermark, 0, opacity);
					break;
				case 2:
					wm = new Watermark(watermark, 1, opacity);
					break;
				case 3:
					wm = new Watermark(watermark, 2, opacity);
					break;
				case 4:
					wm = new Watermark(watermark, 3, opacity);
					break;
				case 5:
					wm = new Watermark(watermark, 4, opacity);
					break;
				case 6:
					wm = new Watermark(watermark, 5, opacity);
					break;
				case 7:
					wm = new Watermark(watermark, 6, opacity);
					break;
				case 8:
					wm = new Watermark(watermark, 7, opacity);
					break;
				case 9:
					wm = new Watermark(watermark, 8, opacity);
					break;
				default:
					wm = new Watermark(watermark, 9, opacity);
					break;
			}
			// apply returns the watermarked image, which replaces gif.
			gif = wm.apply(gif, true);
			watermark = null;
		}
		return gif;
	}
	/**
	 * oldfile may already be a GifImage, which skips reading.
	 */
	public boolean watermark(Object oldfile, Object newfile, int type, int x, int y, int opacity, boolean isTxt) {
		GifImage gif = null;
		try {
			if (oldfile instanceof GifImage) {
				gif = (GifImage)oldfile;
			} else {
				gif = Images.readGIFImage(oldfile);
			}
			if (!Images.isShow(gif)) return false;
			gif = watermark(gif,type,x,y,opacity,isTxt);
			return Images.writeImage(gif,newfile);
		} catch (Exception e) {
			System.err.println(e);
			return false;
		}
	}
	/**
	 * Writes the result back over oldfile.
	 */
	public boolean watermark(Object oldfile, int type, int x, int y, int opacity, boolean isTxt) {
		return watermark(oldfile,oldfile,type,x,y,opacity,isTxt);
	}
	
	/**
	 * 调整GIF图片宽高
	 * angle为旋转角度,large为是否允许放大,force为真时按datum基准等比缩放
	 */
	public GifImage zoom(GifImage gif, int width, int height, int angle, boolean large, boolean force, Images.ImagesDatum datum) {
		// The angle is negated, the same sign convention as degree.
		int degress = (angle==0?0:-angle);
		// Rotates first, so the sizes below are those of the rotated image.
		gif = GifTransformer.rotate(gif,degress,true);
		int ow = gif.getScreenWidth(), oh = gif.getScreenHeight();
		int x = 0, y = 0, w = 0, h = 0;
		// Without enlargement, if either requested side exceeds the image, both sides fall back to
		// the image's own; asking 400x100 of a 300x200 image gives 300x200.
		if ((ow<width || oh<height) && !large) {
			width = ow;
			height = oh;
		}
		// With force, one side comes from the request and the other keeps the aspect ratio; auto
		// uses height when the image is at least as tall as wide. For 400x200 asked 100 wide:
		// w=100, h=round(100/400*200)=50.
		if (force) {
			if (datum==Images.ImagesDatum.width) {
				w = width;
				h = (int)Math.round(1.0*width/ow*oh);
			} else if (datum==Images.ImagesDatum.height) {
				h = height;
				w = (int)Math.round(1.0*height/oh*ow);
			} else if (oh>=ow) {
				h = height;
				w = (int)Math.round(1.0*height/oh*ow);
			} else {
				w = width;
				h = (int)Math.round(1.0*width/ow*oh);
			}
		} else {
			// Without force, both requested sides are used as given, so the aspect ratio may
			// change.
			w = width;
			h = height;
		}
		return GifTransformer.resize(gif,w,h,true);
	}
	public boolean zoom(Object oldfile, Object newfile, int width, int height, int angle, boolean large, boolean force, Images.ImagesDatum datum) {
		GifImage gif = null;
		try {
			if (oldfile instanceof GifImage) {
				gif = (GifImage)oldfile;
			} else {
				gif = Images.readGIFImage(oldfile);
			}
			if (!Images.isShow(gif)) return false;
			gif = zoom(gif,width,height,angle,large,force,datum);
			return Images.writeImage(gif,newfile);
		} catch (Exception e) {
			System.err.println(e);
			return false;
		}
	}
	public boolean zoom(Object oldfile, int width, int height, int angle, boolean large, boolean force, Images.ImagesDatum datum) {
		return zoom(oldfile,oldfile,width,height,angle,large,force,datum);
	}
	
	/**
	 * 裁切GIF图片
	 * zoomx,zoomy为原始图像偏移坐标,zoomarc为旋转角度
	 */
	public GifImage crop(GifImage gif, int zoomx, int zoomy, int zoomw, int zoomh, int zoomarc, int startx, int starty, int cutw, int cuth, Images.ImagesDatum datum) {
		int w = gif.getScreenWidth(), h = gif.getScreenHeight();
		// The crop origin is the start point relative to the zoom offset: startx 50, zoomx 20
		// gives x=30.
		int x = -(zoomx-startx), y = -(zoomy-starty);

		// Scaling, and the zoomarc rotation with it, happens only when both target sides are
		// positive and differ from the current size, without enlarging and without keeping the
		// aspect ratio.
		if ((zoomw>0 && zoomh>0) && (w!=zoomw || h!=zoomh)) {
			// 裁切时先进行缩放处理
			gif = zoom(gif,zoomw,zoomh,zoomarc,false,false,datum);
		}
		return GifTransformer.crop(gif,new Rectangle(x,y,cutw,cuth));
	}
	public boolean crop(Object oldfile, Object newfile, int zoomx, int zoomy, int zoomw, int zoomh, int zoomarc, int startx, int starty, int cutw, int cuth, Images.ImagesDatum datum) {
		GifImage gif = null;
		try {
			if (oldfile instanceof GifImage) {
				gif = (GifImage)oldfile;
			} else {
				gif = Images.readGIFImage(oldfile);
			}
			if (!Images.isShow(gif)) return false;
			gif = crop(gif,zoomx,zoomy,zoomw,zoomh,zoomarc,startx,starty,cutw,cuth,datum);
			return Images.writeImage(gif, newfile);
		} catch (Exception e) {
			System.err.println(e);
			return false;
		}
	}
	public boolean crop(Object oldfile, Object newfile, int zoomx, int zoomy, int zoomw, int zoomh, int zoomarc, int startx, int starty, int cutw, int cuth) {
		// Uses the auto datum.
		return crop(oldfile,newfile,zoomx,zoomy,zoomw,zoomh,zoomarc,startx,starty,cutw,cuth,Images.ImagesDatum.auto);
	}
	public boolean crop(Object oldfile, int zoomx, int zoomy, int zoomw, int zoomh, int zoomarc, int startx, int starty, int cutw, int cuth) {
		return crop(oldfile,oldfile,zoomx,zoomy,zoomw,zoomh,zoomarc,startx,starty,cutw,cuth);
	}
	
	/**
	 * 对GIF图片进行角度旋转，degree为角度，与原图顺时针方向相反
	 */
	public GifImage degree(GifImage gif, int degree) {
		// Negated before GifTransformer.rotate, so the turn is the opposite of the given sign.
		return GifTransformer.rotate(gif,-degree,true);
	}
	public boolean degree(Object oldfile, Object newfile, int degree) {
		GifImage gif = null;
		try {
			if (oldfile instanceof GifImage) {
				gif = (GifImage)oldfile;
			} else {
				gif = Images.readGIFImage(oldfile);
			}
			// An image that Images.isShow rejects is neither rotated nor written.
			if (!Images.isShow(gif)) return false;
			gif = degree(gif,degree);
			return Images.writeImage(gif, newfile);
		} catch (Exception e) {
			System.err.println(e);
			return false;
		}
	}
}
