/* Stand-in back end (not served): document paths of the stand-in server — a spreadsheet's sheets rendered as HTML (getHtmlBySheet) for its readers, and the PDF documents served under /docs/. */
package com.hm.moveztian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.hm.moveztian.stub.StandInServer.fail;
import static com.hm.moveztian.stub.StandInServer.ok;

/**
 * 文档接口，数据在 data/docs.json：workbooks 为表格文件（filepathname、可查看的 readers、每个 sheet 的行），
 * /app/getHtmlBySheet 把一个 sheet 转成 HTML 表格回给 App（文件不存在回 993）；pdfs 中的文件（data/files/ 下）按 /docs/文件名 下载。
 */
class DocsApi {

    static void register(StandInServer s) {
        Store st = s.store;
        JsonObject seed = Store.readJson("docs.json").getAsJsonObject();
        JsonArray workbooks = seed.getAsJsonArray("workbooks");

        // 一个 sheet 的 HTML：filepathname, sheetname, userId, token → FileParserBean.data
        s.route("/app/getHtmlBySheet", true, req -> {
            JsonObject user = Accounts.session(st, req);
            String path = req.need("filepathname");
            String sheetName = req.need("sheetname");
            for (JsonElement e : workbooks) {
                JsonObject book = e.getAsJsonObject();
                if (!book.get("filepathname").getAsString().equals(path)) {
                    continue;
                }
                if (!book.getAsJsonArray("readers").contains(user.get("id"))) {
                    return fail("1801", "没有查看权限");
                }
                for (JsonElement sh : book.getAsJsonArray("sheets")) {
                    JsonObject sheet = sh.getAsJsonObject();
                    if (sheet.get("name").getAsString().equals(sheetName)) {
                        return ok("", html(sheet));
                    }
                }
                return fail("1802", "工作表不存在");
            }
            // 与文件下载相同，文件不存在时回 993
            throw new StandInServer.Status(993, "文件不存在");
        });

        for (JsonElement e : seed.getAsJsonArray("pdfs")) {
            String name = e.getAsString();
            s.route("/docs/" + name, false, req ->
                    new StandInServer.Raw("application/pdf", Store.readData("files/" + name)));
        }
    }

    private static String html(JsonObject sheet) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(sheet.get("name").getAsString()))
                .append("</title></head><body><table border=\"1\" cellspacing=\"0\">");
        for (JsonElement row : sheet.getAsJsonArray("rows")) {
            sb.append("<tr>");
            for (JsonElement cell : row.getAsJsonArray()) {
                sb.append("<td>").append(escape(cell.getAsString())).append("</td>");
            }
            sb.append("</tr>");
        }
        return sb.append("</table></body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
