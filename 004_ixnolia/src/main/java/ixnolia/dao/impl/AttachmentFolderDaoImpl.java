/*
 * Lists and pages AttachmentFolder rows, taking the table name from getTable() and binding values
 * by name from the caller's map.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.List;
import java.util.Map;

import ixnolia.dao.AttachmentFolderDao;
import ixnolia.entity.AttachmentFolder;

public class AttachmentFolderDaoImpl extends DaoImpl<AttachmentFolder, String> implements
        AttachmentFolderDao {

    @Override
    public List<AttachmentFolder> getUserList(String userId) {
        // Returns null for an empty userId; otherwise returns the user's folders ordered by
        // last_time ascending, oldest first.
        if (Grapes.isEmpty(userId)) return null;
        String sql = new StringBuilder("select * from `").append(getTable()).append("` where user_id=:userId").append(" order by last_time asc").toString();
        return getAccess().createSQL(sql).setParameter("userId", userId).list(AttachmentFolder.class);
    }

    /**
     * Adds a user_id and an is_lock condition only for non-empty values, then passes the map on
     * unchanged as the parameter source; unlike the attachment pager, it sets no default orderBy.
     */
    public Pager findPager(Map<String, String> parameterMap, Pager pager) {
        /* 分页查询动态生成 */
        StringBuffer sbSQL = new StringBuffer(new StringBuilder("select * from `").append(getTable()).append("`").toString());

        if (Grapes.isNotEmpty(parameterMap)) {
            /* userId */
            if (Grapes.isNotEmpty(parameterMap.get("userId"))) {
                sbSQL = Compose.isWhere(sbSQL, "and").append(" user_id=:userId");
            }
            /* isLock */
            if (Grapes.isNotEmpty(parameterMap.get("isLock"))) {
                sbSQL = Compose.isWhere(sbSQL, "and").append(" is_lock=:isLock");
            }
        }

        return findPager(sbSQL, parameterMap, pager);
    }

}
