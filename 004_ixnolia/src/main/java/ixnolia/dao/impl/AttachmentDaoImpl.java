/*
 * Reads and deletes Attachment rows through the inherited DaoImpl access layer, building SQL
 * against the table named by getTable(). The two list queries each filter by one id bound as a
 * named parameter. findPager turns a string parameter map into WHERE conditions and hands both the
 * SQL and the same map to the parent pager. delete removes every stored file an attachment refers
 * to before removing its row, taking file locations from resourcePath unless the Psn resolved from
 * a store's psnUrl supplies its own path.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.page.Pager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ixnolia.bean.UploadStore;
import ixnolia.config.bean.Psn;
import ixnolia.dao.AttachmentDao;
import ixnolia.entity.Attachment;
import ixnolia.util.Common;

public class AttachmentDaoImpl extends DaoImpl<Attachment, String> implements AttachmentDao {

    /**
     * Base directory for relative file paths; delete goes two levels above it ("../../") for any
     * store whose Psn gives no path.
     */
    private String resourcePath = Grapes.getResourcePath(this);

    @Override
    public List<Attachment> getUserList(String userId) {
        // An empty userId yields null rather than an empty list, so callers must check for null;
        // matching rows come back oldest first by time.
        if (Grapes.isEmpty(userId)) return null;
        String sql = new StringBuilder("select * from `").append(getTable()).append("` where user_id=:userId")
                .append(" order by time asc").toString();
        return getAccess().createSQL(sql).setParameter("userId", userId).list(Attachment.class);
    }

    @Override
    public List<Attachment> getFolderList(String folderId) {
        // Same contract as getUserList: null for an empty folderId, otherwise that folder's rows
        // ordered by time ascending.
        if (Grapes.isEmpty(folderId)) return null;
        String sql = new StringBuilder("select * from `").append(getTable()).append("` where folder_id=:folderId")
                .append(" order by time asc").toString();
        return getAccess().createSQL(sql).setParameter("folderId", folderId).list(Attachment.class);
    }

    /**
     * Each non-empty key adds one condition through Compose.isWhere with "and". The named
     * placeholders match the map keys, so the map itself supplies the bound values. Keys consumed
     * here (fileExte, startDate, endDate) are removed from the caller's map, and orderBy is set to
     * "time" when absent.
     */
    public Pager findPager(Map<String, String> parameterMap, Pager pager) {
        /* 分页查询动态生成 */
        StringBuffer sbSQL = new StringBuffer(new StringBuilder("select * from `").append(getTable()).append("`").toString());

        if (Grapes.isNotEmpty(parameterMap)) {
            /* appId */
            if (Grapes.isNotEmpty(parameterMap.get("appId"))) {
                sbSQL = Compose.isWhere(sbSQL, "and").append(" app_id=:appId");
            }
            /* folderId */
            if (Grapes.isNotEmpty(parameterMap.get("folderId"))) {
                sbSQL = Compose.isWhere(sbSQL, "and").append(" folder_id=:folderId");
            }
            /* userId */
            if (Grapes.isNotEmpty(parameterMap.get("userId"))) {
                sbSQL = Compose.isWhere(sbSQL, "and").append(" user_id=:userId");
            }
            /* isOpen */
            if (Grapes.isNotEmpty(parameterMap.get("isOpen"))) {
                sbSQL = Compose.isWhere(sbSQL, "and").append(" is_open=:isOpen");
            }
            /* isImage */
            if (Grapes.isNotEmpty(parameterMap.get("isImage"))) {
                sbSQL = Compose.isWhere(sbSQL, "and").append(" is_image=:isImage");
            }
            /* thumbStore */
            if (Grapes.isBoolean(parameterMap.get("thumbStore"), false)) {
                sbSQL = Compose.isWhere(sbSQL, "and").append(" thumb_store is not null");
            }
            /* waterStore */
            if (Grapes.isBoolean(parameterMap.get("waterStore"), false)) {
                sbSQL = Compose.isWhere(sbSQL, "and").append(" water_store is not null");
            }
            /* configName */
            if (Grapes.isNotEmpty(parameterMap.get("configName"))) {
                sbSQL = Compose.isWhere(sbSQL, "and").append(" config_name=:configName");
            }
            /* psnUrl */
            if (Grapes.isNotEmpty(parameterMap.get("psnUrl"))) {
                sbSQL = Compose.isWhere(sbSQL, "and").append(" psn_url=:psnUrl");
            }
            /* fileExtes */
            if (Grapes.isNotEmpty(parameterMap.get("fileExte"))) {
                // Each extension gets its own numbered parameter; if splitting yields jpg and png
                // the clause becomes (file_exte=:fileExte0 or file_exte=:fileExte1), and both keys
                // are put into the map.
                sbSQL = Compose.isWhere(sbSQL, "and").append(" (");
                String[] fileExtes = Grapes.split(parameterMap.get("fileExte"));
                for (int _i = 0; _i < fileExtes.length; ++_i) {
                    if (_i > 0) sbSQL.append(" or");
                    String paramName = new StringBuilder("fileExte").append(_i).toString();
                    sbSQL.append(new StringBuilder(" file_exte=:").append(paramName).toString());
                    parameterMap.put(paramName, fileExtes[_i]);
                }
                sbSQL.append(")");
            }
            // The raw list is dropped so only the numbered keys reach the pager; this runs even
            // when the value was empty.
            parameterMap.remove("fileExte"); // 处理过后需要删除
            /* 时间范围 */
            if (Grapes.isNotEmpty(parameterMap.get("startDate")) && Grapes.isNotEmpty(parameterMap.get("endDate"))) {
                // The start date is moved to the beginning of its day and the end date to the end
                // of its day before conversion. The range is applied only when start is earlier
                // than end, and both numbers are written into the SQL text rather than bound.
                Long startTime = Dates.parseLong(Dates.getStartHHmmss(parameterMap.get("startDate")));
                Long endTime = Dates.parseLong(Dates.getEndHHmmss(parameterMap.get("endDate")));
                if (startTime < endTime)
                    sbSQL = Compose.isWhere(sbSQL, "and").append(
                            new StringBuilder(" (time>=").append(startTime).append(" and time<").append(endTime)
                                    .append(")").toString());
            }
            // Removed whether or not the range was applied, so the date strings never go on as
            // parameters.
            parameterMap.remove("startDate");
            parameterMap.remove("endDate");

            /* orderBy */
            if (Grapes.isEmpty(parameterMap.get("orderBy"))) parameterMap.put("orderBy", "time");

        } else { // 处理动态生成SQL默认排序字段
            // A null or empty map is replaced rather than filled, so the pager still receives a
            // sort column.
            parameterMap = new HashMap<String, String>();
            parameterMap.put("orderBy", "time");
        }

        return super.findPager(sbSQL, parameterMap, pager);
    }

    @Override
    public void delete(Attachment attachment) {
        // An empty attachment is ignored entirely; neither files nor the record are touched.
        if (Grapes.isEmpty(attachment)) return;
        /* 删除文件 */
        String resRootPath = new StringBuilder(String.valueOf(resourcePath)).append("../../").toString();
        List<String> paths = new ArrayList<String>();
        // 源文件
        if (Grapes.isNotEmpty(attachment.getFilePath())) {
            // 确定实际附件路径
            String filePath = resRootPath;
            Psn psn = Common.getUrlPsn(attachment.getPsnUrl());
            if (psn != null && Grapes.isNotEmpty(psn.getPath())) filePath = psn.getPath();
            // 保存的是相对路径需要处理一下
            paths.add(new StringBuilder(filePath).append(attachment.getFilePath()).toString());
        }
        // 缩略图文件
        Map<String, UploadStore> temp = attachment.getThumbStoreMap();
        if (Grapes.isNotEmpty(temp)) {
            for (String key : temp.keySet()) {
                UploadStore store = temp.get(key);
                if (store != null && !Grapes.isEmpty(store.getFilePath())) {
                    // 确定实际附件路径
                    String filePath = resRootPath;
                    Psn psn = Common.getUrlPsn(store.getPsnUrl());
                    if (psn != null && Grapes.isNotEmpty(psn.getPath())) filePath = psn.getPath();
                    paths.add(new StringBuilder(filePath).append(store.getFilePath()).toString());
                    // copy files
                    Map<String, UploadStore> copy = store.getCopy();
                    if (Grapes.isNotEmpty(copy)) {
                        for (String cKey : copy.keySet()) {
                            UploadStore uStore = copy.get(cKey);
                            if (uStore != null && !Grapes.isEmpty(uStore.getFilePath())) {
                                // 确定实际附件路径
                                String _filePath = resRootPath;
                                Psn _psn = Common.getUrlPsn(uStore.getPsnUrl());
                                if (_psn != null && Grapes.isNotEmpty(_psn.getPath())) _filePath = _psn.getPath();
                                paths.add(new StringBuilder(_filePath).append(uStore.getFilePath()).toString());
                            }
                        }
                    }
                }
            }
        }
        // 水印图文件
        temp = attachment.getWaterStoreMap();
        if (Grapes.isNotEmpty(temp)) {
            for (String key : temp.keySet()) {
                UploadStore store = temp.get(key);
                if (store != null && !Grapes.isEmpty(store.getFilePath())) {
                    // 确定实际附件路径
                    String filePath = resRootPath;
                    Psn psn = Common.getUrlPsn(store.getPsnUrl());
                    if (psn != null && Grapes.isNotEmpty(psn.getPath())) filePath = psn.getPath();
                    paths.add(new StringBuilder(filePath).append(store.getFilePath()).toString());
                    // copy files
                    Map<String, UploadStore> copy = store.getCopy();
                    if (Grapes.isNotEmpty(copy)) {
                        for (String cKey : copy.keySet()) {
                            UploadStore uStore = copy.get(cKey);
                            if (uStore != null && !Grapes.isEmpty(uStore.getFilePath())) {
                                // 确定实际附件路径
                                String _filePath = resRootPath;
                                Psn _psn = Common.getUrlPsn(uStore.getPsnUrl());
                                if (_psn != null && Grapes.isNotEmpty(_psn.getPath())) _filePath = _psn.getPath();
                                paths.add(new StringBuilder(_filePath).append(uStore.getFilePath()).toString());
                            }
                        }
                    }
                }
            }
        }
        // 拷贝文件
        temp = attachment.getCopyStoreMap();
        if (Grapes.isNotEmpty(temp)) {
            for (String key : temp.keySet()) {
                UploadStore store = temp.get(key);
                if (store != null && !Grapes.isEmpty(store.getFilePath())) {
                    // 确定实际附件路径
                    String filePath = resRootPath;
                    Psn psn = Common.getUrlPsn(store.getPsnUrl());
                    if (psn != null && Grapes.isNotEmpty(psn.getPath())) filePath = psn.getPath();
                    paths.add(new StringBuilder(filePath).append(store.getFilePath()).toString());
                }
            }
        }

        // 删除相关文件
        if (Grapes.isNotEmpty(paths)) {
            // Every gathered path is passed to Files.delete before super.delete removes the row.
            for (String path : paths) Files.delete(path);
        }

        // 删除记录
        super.delete(attachment);
    }

}
