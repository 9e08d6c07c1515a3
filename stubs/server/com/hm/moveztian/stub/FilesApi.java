/* Stand-in back end (not served): file paths of the stand-in server — multipart upload (parts filedata0..n), download by id, the static guide page. */
package com.hm.moveztian.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLConnection;

import static com.hm.moveztian.stub.StandInServer.fail;

/**
 * 文件接口：/file/upload 与 /chatfile/upload 收 multipart 的 filedata0..n，回 fileIdList；
 * /file/downloadFile.html?id= 与 /chatfile/downloadFile.html?id= 按 id 回文件内容。
 */
class FilesApi {

    static void register(StandInServer s) {
        Store st = s.store;
        StandInServer.Handler upload = req -> {
            if (req.files.isEmpty()) {
                return fail("1101", "没有收到文件");
            }
            JsonArray ids = new JsonArray();
            for (Req.Part part : req.files) {
                ids.add(st.saveFile(part.fileName, part.data));
            }
            JsonObject o = StandInServer.ok("上传成功", null);
            o.add("fileIdList", ids);
            return o;
        };
        StandInServer.Handler download = req -> {
            String id = req.query.get("id");
            byte[] data = id == null ? null : st.file(id);
            if (data == null) {
                throw new StandInServer.Status(993, "文件不存在");
            }
            String type = URLConnection.guessContentTypeFromName(id);
            return new StandInServer.Raw(type == null ? "application/octet-stream" : type, data);
        };
        s.route("/file/upload", false, upload);
        s.route("/chatfile/upload", false, upload);
        s.route("/file/downloadFile.html", false, download);
        s.route("/chatfile/downloadFile.html", false, download);
        s.route("/static/guide.html", false, req ->
                new StandInServer.Raw("text/html;charset=utf-8", Store.readData("static/guide.html")));
    }
}
