package grapes.image;

import com.gif4j.GifDecoder;
import com.gif4j.GifEncoder;
import com.gif4j.GifImage;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.imageio.plugins.bmp.BMPImageReader;
import com.sun.imageio.plugins.gif.GIFImageReader;
import com.sun.imageio.plugins.jpeg.JPEGImageReader;
import com.sun.imageio.plugins.png.PNGImageReader;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.secret.MD5;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Static helpers to detect, read, write and download images, plus instance operations (watermark,
 * zoom, crop, degree) that pick GIFImages, GMKImages or JPEGImages by the file's real format.
 */
@SuppressWarnings("deprecation")
public class Images {

    /**
     * Each instance has its own WaterData, and every watermark call hands this same object to the
     * delegate by reference.
     */
    private WaterData waterData = new WaterData();

    public WaterData getWaterData() {
        return this.waterData;
    }

    public void setWaterData(WaterData waterData) {
        this.waterData = waterData;
    }

    /**
     * Extensions joined with leading dots. isImage looks for "." + format anywhere in this string,
     * so the match is case-sensitive: "png" matches, "PNG" does not.
     */
    public static final String IMAGES = ".jpg.jpeg.gif.bmp.png";

    /**
     * Default quality on the 0-100 scale. writeImage divides it by 100, so 85 becomes an encoder
     * quality of 0.85.
     */
    public static final Integer QUALITY = 85;

    /**
     * 缩放参照定义
     */
    public static enum ImagesDatum {
        /**
         * 自动
         */
        auto,
        /**
         * 以宽度缩放
         */
        width,
        /**
         * 以高度缩放
         */
        height
    }

    /**
     * 下载图片文件命名规则
     */
    public static enum ImagesName {
        /**
         * 直接保存
         */
        save,
        /**
         * 根据源文件名命名
         */
        name,
        /**
         * 根据时间命名
         */
        rename
    }

    /**
     * 获取缩放参照定义
     * 
     * @param referent
     *            参照名称
     * @return 缩放参照定义
     */
    public static ImagesDatum getImagesDatum(String referent) {
        // Matching ignores case. Null or any other text falls through to auto.
        if ("width".equalsIgnoreCase(referent))
            return ImagesDatum.width;
        if ("height".equalsIgnoreCase(referent))
            return ImagesDatum.height;
        return ImagesDatum.auto;
    }

    /**
     * 获取下载图片文件命名规则
     * 
     * @param rule
     *            规则名称
     * @return 下载图片文件命名规则
     */
    public static ImagesName getImagesName(String rule) {
        // Matching ignores case. Null or any other text falls through to rename.
        if ("save".equalsIgnoreCase(rule))
            return ImagesName.save;
        if ("name".equalsIgnoreCase(rule))
            return ImagesName.name;
        return ImagesName.rename;
    }

    /**
     * 获取图片真实文件类型
     * 
     * @param image
     *            源图片(路径/文件)
     * @return 图片文件类型
     */
    public static String getFormatName(Object image) {
        // Detects the format from the file's content and falls back to the extension. Returns null
        // for a missing file or for an argument that is neither String nor File.
        ImageInputStream imageInputStream = null;
        String format = null;
        File imageFile = null;
        try {
            if (image instanceof String) {
                imageFile = Files.getFile((String) image);
            } else if (image instanceof File) {
                imageFile = (File) image;
            }
            // This return comes before the extension fallback, so a missing file never yields a
            // format.
            if (imageFile == null || !imageFile.exists())
                return null;
            try {
                imageInputStream = ImageIO.createImageInputStream(imageFile);
                // Only the first reader offered is checked. A reader of any other class leaves
                // format null, so the extension is used instead.
                Iterator<ImageReader> itt = ImageIO.getImageReaders(imageInputStream);
                if (itt.hasNext()) {
                    ImageReader reader = itt.next();
                    if (reader instanceof JPEGImageReader) {
                        format = "jpg";
                    } else if (reader instanceof GIFImageReader) {
                        format = "gif";
                    } else if (reader instanceof BMPImageReader) {
                        format = "bmp";
                    } else if (reader instanceof PNGImageReader) {
                        format = "png";
                    }
                }
            } catch (Exception e) {
                // Read errors are only printed. The extension fallback below still runs.
                System.err.println(e);
            } finally {
                imageInputStream.close();
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        // For example, a file named "a.png" whose content no listed reader recognises gets the
        // format Files.getExte returns for that name.
        if (Grapes.isEmpty(format) && imageFile != null)
            format = Files.getExte(imageFile.getName());
        return format;
    }

    /**
     * 是否图片文件
     * 
     * @param image
     *            图片文件
     * @return 是图片文件
     */
    public static boolean isImage(File image) {
        if (image != null && image.exists()) {
            String format = getFormatName(image);
            // The format is true content or an extension, and both are checked against IMAGES with
            // the same case-sensitive match.
            if (Grapes.isNotEmpty(format) && IMAGES.indexOf("." + format) != -1) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 比较图片是否相同
     * 
     * @param image1
     *            比较图一:图片路径 or 文件
     * @param image2
     *            比较图二:图片路径 or 文件
     * @return true/false
     */
    public static boolean isSame(Object image1, Object image2) {
        // Compares MD5 digests of the whole file contents. Only byte-identical files count as the
        // same, so the same picture saved twice with different encodings compares unequal.
        File _file1 = null;
        File _file2 = null;
        try {
            if (image1 instanceof String) {
                // Paths go through Files.format before lookup. getFormatName does not do this.
                _file1 = Files.getFile(Files.format((String) image1));
            } else if (image1 instanceof File) {
                _file1 = (File) image1;
            }
            if (image2 instanceof String) {
                _file2 = Files.getFile(Files.format((String) image2));
            } else if (image2 instanceof File) {
                _file2 = (File) image2;
            }
            // A missing or unsupported argument on either side gives false rather than an
            // exception.
            if (_file1 == null || !_file1.exists() || _file2 == null || !_file2.exists())
                return false;
            String _code1 = MD5.encrypt(_file1);
            String _code2 = MD5.encrypt(_file2);
            if (!_code1.equals(_code2))
                return false;
            return true;
        } catch (Exception e) {
            System.err.println(e);
        }
        return false;
    }

    /**
     * 是显示图片
     * 
     * @param image
     *            图片文件
     * @return 是图片文件
     */
    public static boolean isShow(Object image) {
        // Only "gif" goes to the GIF decoder. Every other detected format is decoded through
        // ImageIO by readJPEGImage.
        try {
            String format = getFormatName(image);
            if (Grapes.isEmpty(format))
                return false;
            // An unreadable or undecodable file makes the overloads below receive null, which
            // yields false.
            if (format.equalsIgnoreCase("gif")) {
                return isShow(readGIFImage(image));
            } else {
                return isShow(readJPEGImage(image));
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return false;
    }

    /**
     * 是显示图片
     * 
     * @param gif
     *            图片文件
     * @return 是图片文件
     */
    public static boolean isShow(GifImage gif) {
        if (gif == null)
            return false;
        try {
            // Any exception while reading the frame count counts as not displayable.
            if (Grapes.isInteger(gif.getNumberOfFrames()))
                return true;
        } catch (Exception e) {
            System.err.println(e);
        }
        return false;
    }

    /**
     * 是显示图片
     * 
     * @param jpeg
     *            图片文件
     * @return 是图片文件
     */
    public static boolean isShow(BufferedImage jpeg) {
        if (jpeg == null)
            return false;
        try {
            if (Grapes.isInteger(jpeg.getType()))
                return true;
        } catch (Exception e) {
            System.err.println(e);
        }
        return false;
    }

    /**
     * 写入GIF图片文件
     * 
     * @param gifImage
     *            GIF图片
     * @param output
     *            新图片路径、文件或数据流
     * @return true/false
     */
    public static boolean writeImage(GifImage gifImage, Object output) {
        // output may be a path (passed through Files.format), a File or an OutputStream. Any other
        // type returns false and writes nothing.
        OutputStream _output = null;
        try {
            if (output instanceof String) {
                _output = new FileOutputStream(Files.format((String) output));
            } else if (output instanceof File) {
                _output = new FileOutputStream((File) output);
            } else if (output instanceof OutputStream) {
                _output = (OutputStream) output;
            }
            if (_output == null)
                return false;
            try {
                GifEncoder.encode(gifImage, _output);
                return true;
            } finally {
                gifImage = null;
                _output.flush();
                _output.close();
                _output = null;
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return false;
    }

    /**
     * 写入JPEG图片文件，带透明通道的图片写为PNG
     * 
     * @param bufImage
     *            源图片
     * @param output
     *            新图片路径、文件或数据流
     * @param quality
     *            图片质量 100-0
     * @return true/false
     */
    public static boolean writeImage(BufferedImage bufImage, Object output, Integer quality) {
        OutputStream _output = null;
        // The quality falls back to QUALITY whenever Grapes.isEmpty treats the value as empty.
        if (Grapes.isEmpty(quality))
            quality = QUALITY;
        try {
            if (output instanceof String) {
                _output = new FileOutputStream(Files.format((String) output));
            } else if (output instanceof File) {
                _output = new FileOutputStream((File) output);
            } else if (output instanceof OutputStream) {
                _output = (OutputStream) output;
            }
            if (_output == null)
                return false;
            try {
                // 保存多媒体数据流，输出JPEG格式
                ColorModel cm = bufImage.getColorModel();
                // Only fully opaque images are JPEG-encoded. Every transparency value listed below
                // writes PNG bytes, even when the target name ends in .jpg.
                int type = cm.getTransparency();
                switch (type) {
                case java.awt.Transparency.OPAQUE:
                    break;
                case java.awt.Transparency.BITMASK:
                case java.awt.Transparency.TRANSLUCENT:
                case 6:
                case 7:
                    ImageIO.write(bufImage, "png", _output);
                    return true;
                }
                JPEGImageEncoder jIE = JPEGCodec.createJPEGEncoder(_output);
                JPEGEncodeParam jEP = jIE.getDefaultJPEGEncodeParam(bufImage);
                // Scales 0-100 to 0.0-1.0, for example 85 to 0.85. The true argument asks for
                // baseline JPEG tables.
                jEP.setQuality(quality / 100f, true);
                jIE.encode(bufImage, jEP);
                return true;
            } finally {
                // This flushes the caller's image resources and closes the output, including a
                // stream the caller supplied.
                bufImage.flush();
                bufImage = null;
                _output.flush();
                _output.close();
                _output = null;
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return false;
    }

    /**
     * 写入JPEG图片文件
     * 
     * @param bufImage
     *            源图片
     * @param output
     *            新图片路径、文件或数据流
     * @return true/false
     */
    public static boolean writeImage(BufferedImage bufImage, Object output) {
        return writeImage(bufImage, output, QUALITY);
    }

    /**
     * 读取GIF图片
     * 
     * @param image
     *            源图片(路径/文件/数据流)
     * @return GifImage
     */
    public static GifImage readGIFImage(Object image) {
        // Accepts a path, File or InputStream. Any other type returns null. Only IOException is
        // caught here, so runtime errors from decoding reach the caller.
        try {
            if (image instanceof String) {
                return GifDecoder.decode(Files.getFile((String) image));
            } else if (image instanceof File) {
                return GifDecoder.decode((File) image);
            } else if (image instanceof InputStream) {
                return GifDecoder.decode((InputStream) image);
            }
        } catch (IOException e) {
            System.err.println("Read error:" + e);
        }
        return null;
    }

    /**
     * 读取JPEG图片
     * 
     * @param image
     *            源图片(路径/文件/数据流)
     * @return BufferedImage
     */
    public static BufferedImage readJPEGImage(Object image) {
        // Goes through ImageIO, so any format with a registered reader decodes, not only JPEG.
        // ImageIO.read returns null when no reader accepts the data.
        try {
            if (image instanceof String) {
                return ImageIO.read(Files.getFile((String) image));
            } else if (image instanceof File) {
                return ImageIO.read((File) image);
            } else if (image instanceof InputStream) {
                return ImageIO.read((InputStream) image);
            }
        } catch (IOException e) {
            System.err.println("Read error:" + e);
        }
        return null;
    }

    /**
     * 读取URL GIF图片
     * 
     * @param url
     *            源图片URL地址
     * @return GifImage
     */
    public static GifImage readURLGIFImage(String url) {
        HttpURLConnection httpurlconnection = null;
        try {
            // A URL whose connection is not an HttpURLConnection fails this cast with a
            // RuntimeException, which is logged as "URL error" and gives null.
            httpurlconnection = (HttpURLConnection) new java.net.URL(url).openConnection();
            // Any status other than 200 returns null without reading the body.
            if (httpurlconnection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            return readGIFImage(new DataInputStream(httpurlconnection.getInputStream()));
        } catch (RuntimeException e) {
            System.err.println("URL error:" + url + " " + e);
        } catch (MalformedURLException e) {
            System.err.println("Unable to connect:" + url + " " + e);
        } catch (IOException e) {
            System.err.println("Read error:" + e);
        } finally {
            // The image is fully decoded before this runs, so disconnecting cannot cut the
            // returned result short.
            if (httpurlconnection != null)
                httpurlconnection.disconnect();
        }
        return null;
    }

    /**
     * 读取JPEG URL 图片
     * 
     * @param url
     *            源图片URL地址
     * @return BufferedImage
     */
    public static BufferedImage readURLJPEGImage(String url) {
        HttpURLConnection httpurlconnection = null;
        try {
            // Same cast and status rules as the GIF variant above.
            httpurlconnection = (HttpURLConnection) new java.net.URL(url).openConnection();
            if (httpurlconnection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            return readJPEGImage(new DataInputStream(httpurlconnection.getInputStream()));
        } catch (RuntimeException e) {
            System.err.println("URL error:" + url + " " + e);
        } catch (MalformedURLException e) {
            System.err.println("Unable to connect:" + url + " " + e);
        } catch (IOException e) {
            System.err.println("Read error:" + e);
        } finally {
            if (httpurlconnection != null)
                httpurlconnection.disconnect();
        }
        return null;
    }

    /**
     * 下载GIF图片文件
     * 
     * @param input
     *            源图片URL地址或GifImage
     * @param output
     *            新图片路径或文件
     * @param rule
     *            图片文件命名规则
     * @return true/false
     */
    public static boolean readURLGIFImage(Object input, Object output, ImagesName rule) {
        // input is either a URL string to fetch or an already decoded GifImage. Any other type
        // leaves the image null and returns false.
        String path = "";
        String exte = "";
        GifImage gifImage = null;
        try {
            if (input instanceof String) {
                gifImage = readURLGIFImage((String) input);
                exte = Files.getExte((String) input);
                if (Grapes.isEmpty(exte))
                    exte = "gif";
            } else if (input instanceof GifImage) {
                gifImage = (GifImage) input;
                exte = "gif";
            }
            // Returns false before anything is created at the output when no image could be
            // obtained.
            if (!isShow(gifImage))
                return false;
            if (output instanceof String) {
                path = (String) output;
            } else if (output instanceof File) {
                path = ((File) output).getParent();
            }
            // With save, a String output is written as given. With name or rename, the output
            // string is treated as a directory and a file name is appended.
            if (Grapes.isNotEmpty(path) && rule != ImagesName.save) {
                if (rule == ImagesName.name && input instanceof String) {
                    path += "/" + Files.getFileName((String) input);
                } else {
                    // For example, output "/data/img" with a URL ending in ".gif" gives
                    // "/data/img/" + Dates.getTimeMillis() + ".gif".
                    path += "/" + Dates.getTimeMillis() + "." + exte;
                }
            }
            // Only a String output uses the computed path. A File output is written directly.
            if (output instanceof String) {
                return writeImage(gifImage, path);
            } else {
                return writeImage(gifImage, output);
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return false;
    }

    /**
     * 下载JPEG图片文件
     * 
     * @param input
     *            源图片URL地址或BufferedImage
     * @param output
     *            新图片路径或文件
     * @param rule
     *            图片文件命名规则
     * @return true/false
     */
    public static boolean readURLJPEGImage(Object input, Object output, ImagesName rule) {
        // Same flow as the GIF download, but decoding and writing go through ImageIO and
        // writeImage, so a transparent image is saved as PNG bytes.
        String path = "";
        String exte = "";
        BufferedImage bufImage = null;
        try {
            if (input instanceof String) {
                bufImage = readURLJPEGImage((String) input);
                exte = Files.getExte((String) input);
                if (Grapes.isEmpty(exte))
                    exte = "jpg";
            } else if (input instanceof BufferedImage) {
                bufImage = (BufferedImage) input;
                exte = "jpg";
            }
            if (!isShow(bufImage))
                return false;
            if (output instanceof String) {
                path = (String) output;
            } else if (output instanceof File) {
                path = ((File) output).getParent();
            }
            if (Grapes.isNotEmpty(path) && rule != ImagesName.save) {
                if (rule == ImagesName.name && input instanceof String) {
                    // The source URL passes through Files.format before its file name is taken.
                    // The GIF variant does not do this.
                    path += "/" + Files.getFileName(Files.format((String) input));
                } else {
                    path += "/" + Dates.getTimeMillis() + "." + exte;
                }
            }
            if (output instanceof String) {
                return writeImage(bufImage, path);
            } else {
                return writeImage(bufImage, output);
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return false;
    }

    /**
     * 下载图片文件
     * 
     * @param input
     *            源图片URL地址
     * @param output
     *            新图片路径或文件
     * @param rule
     *            图片文件命名规则
     * @return true/false
     */
    public static boolean readURLImage(String input, String output, ImagesName rule) {
        // Chooses the decoder by the URL's extension only, not by the downloaded content.
        if (Files.getExte(input).equalsIgnoreCase("gif")) {
            return readURLGIFImage(input, output, rule);
        } else {
            return readURLJPEGImage(input, output, rule);
        }
    }

    /**
     * 加图片水印
     * 
     * @param source
     *            源图片路径
     * @param target
     *            新图片路径
     * @param markPath
     *            水印图片路径
     * @param quality
     *            图片生成质量 0-100
     * @param alpha
     *            透明度
     * @param ax
     *            横坐标
     * @param ay
     *            纵坐标
     * @param offset
     *            偏移量
     * @param gravity
     *            水印位置
     * @param isTile
     *            是否平铺
     * @param useGraphicsMagick
     *            是否使用 GraphicsMagick
     * @return 是否生成成功
     */
    public boolean watermark(String source, String target, String markPath, int quality, int alpha, int ax, int ay, int offset, int gravity, boolean isTile,
            boolean useGraphicsMagick) {
        try {
            // getFormatName returns null for a missing source. The resulting exception is caught
            // below, so the call returns false.
            if (getFormatName(source).equalsIgnoreCase("gif")) {
                GIFImages gifImages = new GIFImages();
                // The delegate shares this instance's WaterData, so changes made there are visible
                // here.
                gifImages.setWaterData(waterData);
                return gifImages.watermark(source, target, alpha, ax, ay, gravity, isTile);
            } else {
                // GraphicsMagick is only considered for non-GIF sources. A GIF always goes to
                // GIFImages whatever the flag says.
                if (useGraphicsMagick && GMKImages.isGraphicsMagickEnable()) {
                    GMKImages gmkImages = new GMKImages();
                    gmkImages.setWaterData(waterData);
                    return gmkImages.watermark(source, target, quality, alpha, offset, gravity, isTile);
                } else {
                    JPEGImages jpegImages = new JPEGImages();
                    jpegImages.setWaterData(waterData);
                    return jpegImages.watermark(source, target, markPath, quality, alpha, ax, ay, offset, gravity, isTile);
                }
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return false;
    }

    /**
     * 加图片水印
     * 
     * @param source
     *            源图片路径
     * @param target
     *            新图片路径
     * @param markPath
     *            水印图片路径
     * @param quality
     *            图片生成质量 0-100
     * @param alpha
     *            透明度
     * @param ax
     *            横坐标
     * @param ay
     *            纵坐标
     * @param offset
     *            偏移量
     * @param gravity
     *            水印位置
     * @param isTile
     *            是否平铺
     * @return 是否生成成功
     */
    public boolean watermark(String source, String target, String markPath, int quality, int alpha, int ax, int ay, int offset, int gravity, boolean isTile) {
        // Defaults to trying GraphicsMagick first.
        return watermark(source, target, markPath, quality, alpha, ax, ay, offset, gravity, isTile, true);
    }

    /**
     * 加图片水印
     * 
     * @param source
     *            源图片路径
     * @param target
     *            新图片路径
     * @param markPath
     *            水印图片路径
     * @param alpha
     *            透明度
     * @param ax
     *            横坐标
     * @param ay
     *            纵坐标
     * @param gravity
     *            水印位置
     * @param isTile
     *            是否平铺
     * @return 是否生成成功
     */
    public boolean watermark(String source, String target, String markPath, int alpha, int ax, int ay, int gravity, boolean isTile) {
        // Uses QUALITY and an offset of 0.
        return watermark(source, target, markPath, Images.QUALITY, alpha, ax, ay, 0, gravity, isTile);
    }

    /**
     * 加图片水印，覆盖源图片
     * 
     * @param source
     *            源图片路径
     * @param markPath
     *            水印图片路径
     * @param alpha
     *            透明度
     * @param ax
     *            横坐标
     * @param ay
     *            纵坐标
     * @param gravity
     *            水印位置
     * @param isTile
     *            是否平铺
     * @return 是否生成成功
     */
    public boolean watermark(String source, String markPath, int alpha, int ax, int ay, int gravity, boolean isTile) {
        // Writes the result over the source file.
        return watermark(source, source, markPath, Images.QUALITY, alpha, ax, ay, 0, gravity, isTile);
    }

    /**
     * 图片缩放
     * 
     * @param source
     *            源图片路径
     * @param target
     *            新图片路径
     * @param formatName
     *            图片类型(jpg|jpeg|png|gif|bmp)
     * @param quality
     *            图片生成质量 0-100
     * @param _zm
     *            比例
     * @param _w
     *            宽度
     * @param _h
     *            高度
     * @param isLock
     *            是否锁定比例
     * @param referent
     *            缩放参照
     * @param useGraphicsMagick
     *            是否使用 GraphicsMagick
     * @return 是否生成成功
     */
    public boolean zoom(String source, String target, String formatName, int quality, int _zm, int _w, int _h, boolean isLock, boolean isReference,
            ImagesDatum referent, boolean useGraphicsMagick) {
        try {
            // Unlike watermark, GraphicsMagick is checked before the format, so GIFs also go to
            // GMKImages when it is available.
            if (useGraphicsMagick && GMKImages.isGraphicsMagickEnable())
                return new GMKImages().zoom(source, target, quality, _zm, _w, _h, isLock, isReference, referent);
            // This point is reached only without GraphicsMagick. A missing source then ends in
            // false through the catch below.
            if (getFormatName(source).equalsIgnoreCase("gif")) {
                // The GIF path receives neither formatName nor quality.
                return (new GIFImages()).zoom(source, target, _zm, _w, _h, isLock, isReference, referent);
            } else {
                return (new JPEGImages()).zoom(source, target, formatName, quality, _zm, _w, _h, isLock, isReference, referent);
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return false;
    }

    /**
     * 图片缩放
     * 
     * @param source
     *            源图片路径
     * @param target
     *            新图片路径
     * @param formatName
     *            图片类型(jpg|jpeg|png|gif|bmp)
     * @param quality
     *            图片生成质量 0-100
     * @param _zm
     *            比例
     * @param _w
     *            宽度
     * @param _h
     *            高度
     * @param isLock
     *            是否锁定比例
     * @param referent
     *            缩放参照
     * @return 是否生成成功
     */
    public boolean zoom(String source, String target, String formatName, int quality, int _zm, int _w, int _h, boolean isLock, boolean isReference,
            ImagesDatum referent) {
        // Defaults to trying GraphicsMagick first.
        return this.zoom(source, target, formatName, quality, _zm, _w, _h, isLock, isReference, referent, true);
    }

    /**
     * 图片缩放
     * 
     * @param source
     *            源图片路径
     * @param target
     *            新图片路径
     * @param formatName
     *            图片类型(jpg|jpeg|png|gif|bmp)
     * @param _zm
     *            比例
     * @param _w
     *            宽度
     * @param _h
     *            高度
     * @param isLock
     *            是否锁定比例
     * @param referent
     *            缩放参照
     * @return 是否生成成功
     */
    public boolean zoom(String source, String target, String formatName, int _zm, int _w, int _h, boolean isLock, boolean isReference, ImagesDatum referent) {
        // Uses QUALITY.
        return this.zoom(source, target, formatName, Images.QUALITY, _zm, _w, _h, isLock, isReference, referent);
    }

    /**
     * 图片缩放，覆盖源图片
     * 
     * @param source
     *            源图片路径
     * @param formatName
     *            图片类型(jpg|jpeg|png|gif|bmp)
     * @param _zm
     *            比例
     * @param _w
     *            宽度
     * @param _h
     *            高度
     * @param isLock
     *            是否锁定比例
     * @param referent
     *            缩放参照
     * @return 是否生成成功
     */
    public boolean zoom(String source, String formatName, int _zm, int _w, int _h, boolean isLock, boolean isReference, ImagesDatum referent) {
        // Writes the result over the source file.
        return this.zoom(source, source, formatName, Images.QUALITY, _zm, _w, _h, isLock, isReference, referent);
    }

    /**
     * 图片裁剪
     * 
     * @param source
     *            源图片路径
     * @param target
     *            新图片路径
     * @param formatName
     *            图片类型(jpg|jpeg|png|gif|bmp)
     * @param quality
     *            图片生成质量 0-100
     * @param _x
     *            截取横坐标
     * @param _y
     *            截取纵坐标
     * @param _width
     *            截取宽度
     * @param _height
     *            截取高度
     * @param useGraphicsMagick
     *            是否使用 GraphicsMagick
     * @return 是否生成成功
     */
    public boolean crop(String source, String target, String formatName, int quality, int isLock, int x, int y, int width, int height, int _x, int _y, int _width, int _height,
            boolean useGraphicsMagick) {
        try {
            // As with zoom, GraphicsMagick takes precedence for every format, GIF included.
            if (useGraphicsMagick && GMKImages.isGraphicsMagickEnable())
                return new GMKImages().crop(source, target, quality, isLock, x, y, width, height, _x, _y, _width, _height);
            if (getFormatName(source).equalsIgnoreCase("gif")) {
                // The GIF path receives neither formatName nor quality.
                return (new GIFImages()).crop(source, target, isLock, x, y, width, height, _x, _y, _width, _height);
            } else {
                return (new JPEGImages()).crop(source, target, formatName, quality, isLock, x, y, width, height, _x, _y, _width, _height);
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return false;
    }

    /**
     * 图片裁剪
     * 
     * @param source
     *            源图片路径
     * @param target
     *            新图片路径
     * @param formatName
     *            图片类型(jpg|jpeg|png|gif|bmp)
     * @param quality
     *            图片生成质量 0-100
     * @param _x
     *            截取横坐标
     * @param _y
     *            截取纵坐标
     * @param _width
     *            截取宽度
     * @param _height
     *            截取高度
     * @return 是否生成成功
     */
    public boolean crop(String source, String target, String formatName, int quality, int isLock, int x, int y, int width, int height, int _x, int _y, int _width, int _height) {
        // Defaults to trying GraphicsMagick first.
        return this.crop(source, target, formatName, quality, isLock, x, y, width, height, _x, _y, _width, _height, true);
    }

    /**
     * 图片裁剪
     * 
     * @param source
     *            源图片路径
     * @param target
     *            新图片路径
     * @param formatName
     *            图片类型(jpg|jpeg|png|gif|bmp)
     * @param _x
     *            截取横坐标
     * @param _y
     *            截取纵坐标
     * @param _width
     *            截取宽度
     * @param _height
     *            截取高度
     * @return 是否生成成功
     */
    public boolean crop(String source, String target, String formatName, int isLock, int x, int y, int width, int height, int _x, int _y, int _width, int _height) {
        // Uses QUALITY.
        return this.crop(source, target, formatName, Images.QUALITY, isLock, x, y, width, height, _x, _y, _width, _height);
    }

    /**
     * 图片裁剪
     * 
     * @param source
     *            源图片路径
     * @param target
     *            新图片路径
     * @param formatName
     *            图片类型(jpg|jpeg|png|gif|bmp)
     * @param _x
     *            截取横坐标
     * @param _y
     *            截取纵坐标
     * @param _width
     *            截取宽度
     * @param _height
     *            截取高度
     * @return 是否生成成功
     */
    public boolean crop(String source, String target, String formatName, int _x, int _y, int _width, int _height) {
        // Passes isLock, x, y, width and height as 0, so only the _x, _y, _width and _height crop
        // box is supplied.
        return this.crop(source, target, formatName, Images.QUALITY, 0, 0, 0, 0, 0, _x, _y, _width, _height);
    }

    /**
     * 图片裁剪，覆盖源图片
     * 
     * @param source
     *            源图片路径
     * @param formatName
     *            图片类型(jpg|jpeg|png|gif|bmp)
     * @param _x
     *            截取横坐标
     * @param _y
     *            截取纵坐标
     * @param _width
     *            截取宽度
     * @param _height
     *            截取高度
     * @return 是否生成成功
     */
    public boolean crop(String source, String formatName, int isLock, int x, int y, int width, int height, int _x, int _y, int _width, int _height) {
        // Writes the result over the source file.
        return this.crop(source, source, formatName, Images.QUALITY, isLock, x, y, width, height, _x, _y, _width, _height);
    }

    /**
     * 图片裁剪，覆盖源图片
     * 
     * @param source
     *            源图片路径
     * @param formatName
     *            图片类型(jpg|jpeg|png|gif|bmp)
     * @param _x
     *            截取横坐标
     * @param _y
     *            截取纵坐标
     * @param _width
     *            截取宽度
     * @param _height
     *            截取高度
     * @return 是否生成成功
     */
    public boolean crop(String source, String formatName, int _x, int _y, int _width, int _height) {
        // Writes over the source, with isLock, x, y, width and height all 0.
        return this.crop(source, source, formatName, Images.QUALITY, 0, 0, 0, 0, 0, _x, _y, _width, _height);
    }

    /**
     * 图片旋转
     * 
     * @param source
     *            源图片路径
     * @param target
     *            新图片路径
     * @param quality
     *            图片生成质量 0-100
     * @param degree
     *            旋转角度
     * @param useGraphicsMagick
     *            是否使用 GraphicsMagick
     * @return 是否生成成功
     */
    public boolean degree(String source, String target, int quality, int degree, boolean useGraphicsMagick) {
        try {
            // As with zoom, GraphicsMagick takes precedence for every format, GIF included.
            if (useGraphicsMagick && GMKImages.isGraphicsMagickEnable())
                return new GMKImages().degree(source, target, quality, degree);
            if (getFormatName(source).equalsIgnoreCase("gif")) {
                return (new GIFImages()).degree(source, target, degree);
            } else {
                // null is passed as the format name, and the GIF path receives no quality.
                return (new JPEGImages()).degree(source, target, null, quality, degree);
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return false;
    }

    /**
     * 图片旋转
     * 
     * @param source
     *            源图片路径
     * @param target
     *            新图片路径
     * @param quality
     *            图片生成质量 0-100
     * @param degree
     *            旋转角度
     * @return 是否生成成功
     */
    public boolean degree(String source, String target, int quality, int degree) {
        // Defaults to trying GraphicsMagick first.
        return degree(source, target, quality, degree, true);
    }

}
