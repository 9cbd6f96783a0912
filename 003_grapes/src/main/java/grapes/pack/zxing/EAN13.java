/*
 * Produces EAN-13 barcode images with ZXing, written as PNG to a file or to an output stream, and
 * reads the text back from an image file. Each method builds its own writer or reader and hint
 * table, so the class keeps no state and the calls need no particular order. Failures are printed
 * to standard error and reported as a false or null return instead of an exception.
 */
package grapes.pack.zxing;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import grapes.Files;
import grapes.Grapes;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public class EAN13 {
    /**
     * EAN13 码转换(宽度不能小于 95)
     * @param output 输出路径
     * @param input 输入内容
     * @param width 宽度
     * @param height 高度
     */
    public boolean encode(String output, String input, int width, int height) {
        // Computed before the try block, so an exception from Files.format reaches the caller
        // rather than becoming a false return.
        String path = Files.format(output);
        try {
            // An EAN-13 symbol is 95 modules wide, so a narrower image could not give each module
            // a pixel; a requested width of 60 becomes 95 here, while height passes through
            // unchanged.
            width = Math.max(95, width);// 最小95像素
            int QR_WIDTH  = width;        // 宽度
            int QR_HEIGHT = height;        // 高度
            Hashtable h = new Hashtable();
            h.put(EncodeHintType.CHARACTER_SET, Grapes.CHARSET);
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            // ZXing rejects content that is not a valid EAN-13 digit string; that exception lands
            // in the catch below and the method returns false.
            BitMatrix m = multiFormatWriter.encode(input, BarcodeFormat.EAN_13, QR_WIDTH, QR_HEIGHT , h);
            Files.isCreateFile(path);
            MatrixToImageWriter.writeToFile(m, "png", new File(path));
            return true;
        } catch (Exception e) {
            System.err.println(e);
            return false;
        }
    }

    /**
     * EAN13 流转换(宽度不能小于 95)
     * @param output 输出流
     * @param path 输入内容
     * @param input 未使用
     * @param width 宽度
     * @param height 高度
     */
    public OutputStream encode(OutputStream output, String path, String input,  int width, int height) {
        try {
            width = Math.max(95, width);// 最小95像素
            int QR_WIDTH  = width;        // 宽度
            int QR_HEIGHT = height;        // 高度
            Hashtable h = new Hashtable();
            h.put(EncodeHintType.CHARACTER_SET, Grapes.CHARSET);
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            // The barcode content comes from the second parameter, path.
            BitMatrix m = multiFormatWriter.encode(path, BarcodeFormat.EAN_13, QR_WIDTH, QR_HEIGHT , h);
            // The stream is not closed here; the caller keeps it and gets the same stream back, or
            // null on failure.
            MatrixToImageWriter.writeToStream(m, "png", output);
            return output;
        } catch (Exception e) {
            System.err.println(e);
            return null;
        }
    }

    /**
     * EAN13 解码
     * @param path 图片路径
     */
    public String decode(String path) {
        try {
            BufferedImage image = ImageIO.read(new File(path));
            if(image == null) System.out.println("the image not exit");
            LuminanceSource source = new BufferedImageLuminanceSource(image);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer (source));
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            // With null hints MultiFormatReader tries every format it supports, so a readable
            // barcode of another kind also yields its text.
            Result result = multiFormatReader.decode (bitmap, null);
            return result.getText();
        } catch (Exception e) {
            System.err.println(e);
            return null;
        }
    }
}
