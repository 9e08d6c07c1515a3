/* Stand-in for the JC label image SDK (not served; native): it keeps the drawing board and the
 * elements drawn on it, and GenerateLableJson gives them as JSON (UTF-8). */
package com.jingchen.jcimagesdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class JcImageSdkApi {
    private static JSONObject board = new JSONObject();
    private static JSONArray elements = new JSONArray();

    public static synchronized void InitDrawingBoard(float width, float height, int dpi, String colorType) {
        board = new JSONObject();
        elements = new JSONArray();
        try {
            board.put("width", width).put("height", height).put("dpi", dpi).put("colorType", colorType);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void DrawLableText(float x, float y, float width, float height, String value, String fontPath, float fontSize, int alignType, int angle, int invert, int doublePrint, float aspectRatio, float degree, boolean[] typeface) {
        add(element("text", x, y, width, height, value, angle).put("fontSize", fontSize).put("alignType", alignType));
    }

    public static void DrawLableLine(float startX, float startY, float endX, float endY, int lineStyle, int lineDy, float[] value) {
        add(element("line", startX, startY, endX - startX, endY - startY, null, 0).put("lineStyle", lineStyle));
    }

    public static void DrawLableGraph(float startX, float startY, float endX, float endY, int graphType, int fillColor, float viewStandardWidth, float viewStandardHeight, int standardScreenDpi, float[] scrPath) {
        add(element("graph", startX, startY, endX - startX, endY - startY, null, 0).put("graphType", graphType));
    }

    public static void DrawLableQrCode(float x, float y, float width, float height, String value, int errorLevel, int degrees) {
        add(element("qrCode", x, y, width, height, value, degrees).put("errorLevel", errorLevel));
    }

    public static void DrawLableBarCode(float x, float y, float width, float height, int type, String value, float fontSize, int degrees, float xdim, int highlightQuietZone) {
        add(element("barCode", x, y, width, height, value, degrees).put("codeType", type));
    }

    public static void DrawLableImage(String key, float x, float y, float width, float height, int degrees, int imageWidth, float imageHeight) {
        add(element("image", x, y, width, height, key, degrees));
    }

    public static synchronized byte[] GenerateLableJson() {
        try {
            return new JSONObject(board.toString()).put("elements", elements).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element element(String type, float x, float y, float width, float height, String value, int rotate) {
        return new Element(type).put("x", x).put("y", y).put("width", width).put("height", height)
                .put("value", value).put("rotate", rotate);
    }

    private static synchronized void add(Element element) {
        elements.put(element.json);
    }

    private static class Element {
        final JSONObject json = new JSONObject();

        Element(String type) {
            put("type", type);
        }

        Element put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }
}
