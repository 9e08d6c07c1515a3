/*
 * Extends BasePrintApi with its own cached instance, an image commit that runs on the job's
 * executor, label drawing forwarded to JcImageSdkApi's static methods, and a job start preceded by
 * an RFID check. startPrintJob passes the checked amount to BasePrintApi.startJob, which creates
 * the shared executorService; commitImageData then queues each image behind that start on the same
 * single worker.
 */
package com.melbebex.www.jcprintersdk;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.jingchen.jcimagesdk.JcImageSdkApi;

import java.util.HashMap;

public final class JCPrintApi extends BasePrintApi {

    /**
     * Separate from BasePrintApi's api field, so BasePrintApi.getInstance and this getInstance
     * return different objects, each with its own JCPrinter, that still share the static
     * executorService.
     */
    private static volatile JCPrintApi jcPrint;

    private JCPrintApi(final Callback callback) {
        super(callback);
    }

    public static JCPrintApi getInstance(final Callback callback) {
        if (jcPrint == null) {
            synchronized (JCPrintApi.class) {
                if (jcPrint == null) {
                    jcPrint = new JCPrintApi(callback);
                }
            }
        }
        return jcPrint;
    }

    @Override
    public boolean cancelJob() {
        return super.cancelJob();
    }

    /**
     * 在线程池中提交一张图片打印数据;
     */
    public void commitImageData(int index, Bitmap bmp, int printAmount, int sliceIndex, int sliceCount, int dotsPerPixel, int position, int direction, String epc) {
        // Needs a prior startJob or startPrintJob: with no pool this throws NullPointerException,
        // and a pool shut down by cancelJob or endJob throws RejectedExecutionException.
        executorService.execute(() -> {
            SdkLogger.info(BasePrintApi.class.getSimpleName(), "commitData", "SDK测试-线程池调用");
            jcPrinter.commitImageData(index, bmp, printAmount, sliceIndex, sliceCount,dotsPerPixel,position,direction,epc);
        });
    }

    /**
     * The drawing methods call only static JcImageSdkApi methods and touch neither this instance's
     * printer nor its executor.
     */
    public void drawEmptyLabel(float width, float height, int dpi, String colorType) {
        JcImageSdkApi.InitDrawingBoard(width, height, dpi, colorType);
    }

    public void drawLabelText(float x, float y, float width, float height, String lableData, String fontPath, float fontSize, int aligType, int angle, int invert, int doublePrint, float aspectRatio, float degree, boolean[] typeface) {
        JcImageSdkApi.DrawLableText(x, y, width, height, lableData, fontPath, fontSize, aligType, angle, invert,doublePrint,aspectRatio,degree, typeface);
    }

    public void drawLabelLine(float lineStartX, float lineStartY, float lineEndX, float lineEndY, int lineStyle, int lineDy, float[] value) {
        JcImageSdkApi.DrawLableLine(lineStartX, lineStartY, lineEndX, lineEndY, lineStyle, lineDy, value);
    }

    public void drawLabelGraph(float graphStartX, float graphStartY, float graphEndX, float graphEndY, int graphType, int fillColor, float viewStandardWidth, float viewStandardHeight, int standardScreenDpi, float[] scrPath) {
        JcImageSdkApi.DrawLableGraph(graphStartX, graphStartY, graphEndX, graphEndY, graphType, fillColor, viewStandardWidth, viewStandardHeight, standardScreenDpi, scrPath);
    }

    public void drawLabelQrCode(float x, float y, float width, float height, String qrCode, int errorLevel, int degrees) {
        JcImageSdkApi.DrawLableQrCode(x, y, width, height, qrCode, errorLevel, degrees);
    }

    public void drawLabelBarCode(float x, float y, float width, float height, int type, String content, float fontSize, int degrees, float xdim, int highlightquietzone) {
        JcImageSdkApi.DrawLableBarCode(x, y, width, height, type, content, fontSize, degrees,xdim,highlightquietzone);
    }

    public void drawLabelImage(String key, float x, float y, float width, float height, int degrees, int imageWidth, float imageHeight) {
        JcImageSdkApi.DrawLableImage(key, x, y, width, height, degrees, imageWidth, imageHeight);
    }

    public byte[] generateLabelJson() {
        return JcImageSdkApi.GenerateLableJson();
    }

    /**
     * 开始一个打印任务;
     */
    public void startPrintJob(final int printAmount, final int qty, final int printType, final PrintCallback callback) {
        // The three ints land positionally in startJob's widthPixels, heightPixels and
        // backgroundPixels, so a -2 from antiCounterfeit reaches jcPrinter.startJob as the first
        // argument.
        super.startJob(antiCounterfeit(printAmount),qty,printType,callback);
    }

    /**
     * 防伪(RFID)检测: RFID状态异常时最多重试三次;
     * @param printAmount
     * @return 状态仍异常或已用长度不小于总长度时返回-2，否则返回printAmount;
     */
    private int antiCounterfeit(int printAmount) {
        if(isVer()) {
            try {
                HashMap params = getPrinterRfidParameter();
                //RFID读标
                int defaultStateCode = (Integer) params.get("RfidDefaultState");
                int retryTimes = 0;
                // Up to four reads 500 ms apart: states -1, -1, 0 exit with retryTimes 2 and are
                // accepted, while -1, -1, -1, 0 exit with retryTimes 3, so the check below returns
                // -2 though the last read was 0.
                while ((defaultStateCode == -1 || defaultStateCode == -3 || defaultStateCode == -2) && retryTimes < 3) {
                    SystemClock.sleep(500);
                    params = getPrinterRfidParameter();
                    defaultStateCode = (Integer) params.get("RfidDefaultState");
                    retryTimes++;
                }
                // Also requires RfidUsedPaperMetres below RfidAllPaperMetres; used 10 with all 10
                // gives -2.
                if (retryTimes < 3 && defaultStateCode != -1 && defaultStateCode != -3 && defaultStateCode != -2
                        && ((Integer) params.get("RfidUsedPaperMetres")).intValue()
                        < ((Integer) params.get("RfidAllPaperMetres")).intValue()) {
                    return printAmount;
                }
                return -2;
            } catch (Exception e) {
                // A missing key throws NullPointerException on unboxing and a non-Integer value
                // throws ClassCastException; either falls through to returning printAmount
                // unchanged.
                e.getMessage();
            }
        }
        return printAmount;
    }

}
