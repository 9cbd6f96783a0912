/*
 * Generates QR codes with ZXing at a chosen error correction level, as a PNG file, as a PNG
 * written to a stream, or as an in-memory image whose light modules are transparent, and decodes
 * text from an image file. Every encoder turns the level letter into a level through
 * parseErrorLevel and adds the character set hint before building a BitMatrix. The methods keep no
 * state between calls. Failures are printed and become false or null returns.
 */
package grapes.pack.zxing;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import grapes.Files;
import grapes.Grapes;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public class QRCodes {

    /*
     * @param errorLevel 纠错等级
     * @return 对应的纠错等级
     */
    private static ErrorCorrectionLevel parseErrorLevel(String errorLevel) {
        // Matching ignores case, so "h" and "H" both select H. Any other value, null included,
        // throws IllegalArgumentException. The public encoders call this inside their try blocks,
        // so a bad letter ends as a false or null return.
        if("L".equalsIgnoreCase(errorLevel))
            return ErrorCorrectionLevel.L;// 约有 7%的错误数据可恢复
        else if("Q".equalsIgnoreCase(errorLevel))
            return ErrorCorrectionLevel.Q;// 约有 25%的错误数据可恢复
        else if("M".equalsIgnoreCase(errorLevel))
            return ErrorCorrectionLevel.M;// 约有 15%的错误数据可恢复
        else if("H".equalsIgnoreCase(errorLevel))
            return ErrorCorrectionLevel.H;// 约有 30%的错误数据可恢复
        else throw new IllegalArgumentException("invalid error correct level:" + errorLevel);
    }

    /**
     * QRCodes 转换
     * @param output 输出路径
     * @param input 输入内容
     * @param errorLevel 纠错等级 L 约有 7%的错误数据可恢复 Q 约有 25%的错误数据可恢复 M 约有 15%的错误数据可恢复 H 约有 30%的错误数据可恢复
     * @param width 宽度
     * @param height 高度
     */
    public boolean encode(String output, String input, String errorLevel, int width, int height) {
        // Resolved outside the try, so an exception from Files.format reaches the caller instead
        // of returning false.
        String path = Files.format(output);
        try {
            int QR_WIDTH  = width;       // 宽度
            int QR_HEIGHT = height;      // 高度
            Hashtable h = new Hashtable();
            h.put(EncodeHintType.ERROR_CORRECTION, parseErrorLevel(errorLevel));
            h.put(EncodeHintType.CHARACTER_SET, Grapes.CHARSET);
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            // No minimum width is applied here; the sizes go straight to ZXing.
            BitMatrix m = multiFormatWriter.encode(input, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT , h);
            Files.isCreateFile(path);
            MatrixToImageWriter.writeToFile(m, "png", new File(path));
            return true;
        } catch (Exception e) {
            System.err.println(e);
            return false;
        }
    }

    /**
     * QRCodes 流转换
     * @param output 输出流
     * @param input 输入内容
     * @param errorLevel 纠错等级 L 约有 7%的错误数据可恢复 Q 约有 25%的错误数据可恢复 M 约有 15%的错误数据可恢复 H 约有 30%的错误数据可恢复
     * @param width 宽度
     * @param height 高度
     */
    public OutputStream encode(OutputStream output, String input, String errorLevel, int width, int height) {
        try {
            int QR_WIDTH  = width;       // 宽度
            int QR_HEIGHT = height;      // 高度
            Hashtable h = new Hashtable();
            h.put(EncodeHintType.ERROR_CORRECTION, parseErrorLevel(errorLevel));
            h.put(EncodeHintType.CHARACTER_SET, Grapes.CHARSET);
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix m = multiFormatWriter.encode(input, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT , h);
            // The caller's stream is returned on success and is not closed here.
            MatrixToImageWriter.writeToStream(m, "png", output);
            return output;
        } catch (Exception e) {
            System.err.println(e);
            return null;
        }
    }

    /**
     * 生成二维码图片(背景透明)
     * @param input 输入内容
     * @param errorLevel 纠错等级
     * @param width 宽度
     * @param height 高度
     */
    public BufferedImage encode(String input, String errorLevel, int width, int height) {
        try {
            Hashtable h = new Hashtable();
            h.put(EncodeHintType.ERROR_CORRECTION, parseErrorLevel(errorLevel));
            h.put(EncodeHintType.CHARACTER_SET, Grapes.CHARSET);
            QRCodeWriter multiFormatWriter = new QRCodeWriter();
            BitMatrix m = multiFormatWriter.encode(input, BarcodeFormat.QR_CODE, width, height, h);
            // Holds one ARGB int per pixel in row-major order, so pixel (x, y) sits at y * width +
            // x. With width 4, the pixel at x 1, y 2 is index 9.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (m.get(x, y)) {
                        // Dark modules become opaque black, with alpha ff.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        // Light modules get alpha 00, so they are fully transparent whatever their
                        // RGB part.
                        pixels[y * width + x] = 0x00ffffff;
                    }
                }
            }
            BufferedImage image = new BufferedImage(width, height,
                    BufferedImage.TYPE_INT_ARGB);
            // Offset 0 and a scan size equal to width copy the array row by row, which matches the
            // index layout used to fill it.
            image.setRGB(0, 0, width, height, pixels, 0, width);
            return image;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * QRCodes 解码
     * @param path 图片路径
     */
    public String decode(String path) {
        try {
            BufferedImage image = ImageIO.read(new File(path));
            if(image == null) System.out.println("the image not exit");
            LuminanceSource source = new BufferedImageLuminanceSource(image);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer (source));
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            // No hints are passed, so MultiFormatReader is not limited to QR codes and can return
            // text from other barcode formats.
            Result result = multiFormatReader.decode (bitmap, null);
            return result.getText();
        } catch (IOException e) {
            System.err.println(e);
        } catch (ReaderException e) {
            System.err.println(e);
        } catch (Exception e) {
            System.err.println(e);
        }
        // Every failure path, whatever its exception type, falls through to this null return.
        return null;
    }
}
