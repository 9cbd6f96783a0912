/*
 * Stores departments as a tree in which each row keeps a comma-joined path of ancestor ids ending
 * in its own id. Each row also holds a level equal to its depth and a childids list of all
 * descendants with an isParent flag. save, update and delete keep these fields consistent:
 * setPathAndLevel derives path and level from the parent row, and refreshChildIds walks a
 * department's path to recount the descendants of each ancestor. Queries read the tree either by
 * parent_id for direct children or by path prefix for all descendants.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.dao.DepartmentDao;
import ixnolia.entity.Department;

public class DepartmentDaoImpl extends DaoImpl<Department, String> implements DepartmentDao {

    @Override
    public List<Department> getRootList(boolean containHide, int size) {
        // Roots are rows whose parent_id is null or '0', in ascending sort order; a size of 0 or
        // less means no limit.
        String sql = new StringBuilder("select * from `").append(getTable()).append("` where ((`parent_id` is null) or `parent_id`='0')").toString();
        if (!containHide) sql += " and is_hide='0'";
        sql += " order by `sort` asc";
        if (size > 0) sql += " limit 0," + size;
        return super.getAccess().createSQL(sql).list(Department.class);
    }

    @Override
    public List<Department> getIdRootList(String allRoot, boolean containHide) {
        if (Grapes.isEmpty(allRoot)) return null;
        // Returns only those ids from allRoot that are also roots. allRoot is placed under the
        // "ids" key, and Compose.inExpress rewrites the in(:ids) clause with that map before
        // binding.
        String sql = new StringBuilder("select * from `").append(getTable()).append("` where ((`parent_id` is null) or `parent_id`='0') and `id` in(:ids)")
                .toString();
        if (!containHide) sql += " and is_hide='0'";
        sql += " order by `level` asc,`sort` asc";
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("ids", allRoot);
        sql = Compose.inExpress(sql, "ids", parameterMap);
        return getAccess().createSQL(sql).setParameter(parameterMap).list(Department.class);
    }

    @Override
    public List<Department> getParentList(Department department, boolean containHide, int size) {
        if (Grapes.isEmpty(department)) return null;
        // The department's own path, with any trailing comma removed, serves as the id list, so
        // the result holds the department itself plus its ancestors, shallowest first by level.
        String path = Grapes.removeEnd(department.getPath(), ",");
        String sql = new StringBuilder("select * from `").append(getTable()).append("` where `id` in(:path)").toString();
        if (!containHide) sql += " and is_hide='0'";
        sql += " order by `level` asc,`sort` asc";
        if (size > 0) sql += " limit 0," + size;
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("path", path);
        sql = Compose.inExpress(sql, "path", parameterMap);
        return getAccess().createSQL(sql).setParameter(parameterMap).list(Department.class);
    }

    @Override
    public List<Department> getChildrenList(Department department, boolean usePath, boolean containsHide, int size) {
        if (Grapes.isEmpty(department)) return null;
        String sql = null;
        FireAccess fireAccess = null;
        // With usePath, the path plus "," and "%" matches descendants at any depth: for path a,b
        // the pattern a,b,% finds a,b,c and a,b,c,d but not a,b itself. Otherwise only direct
        // children whose parent_id equals the id are found.
        if (usePath) {
            sql = new StringBuilder("select * from `").append(getTable()).append("` where `path` ").append("like :path").toString();
            if (!containsHide) sql += " and is_hide='0'";
            sql += " order by `level` asc,`sort` asc";
            if (size > 0) sql += " limit 0," + size;
            fireAccess = getAccess().createSQL(sql).setParameter("path", new StringBuilder(String.valueOf(department.getPath())).append(",").append("%").toString());
        } else {
            sql = new StringBuilder("select * from `").append(getTable()).append("` where `parent_id` = :parentId").toString();
            if (!containsHide) sql += " and is_hide='0'";
            sql += " order by `level` asc,`sort` asc";
            if (size > 0) sql += " limit 0," + size;
            fireAccess = getAccess().createSQL(sql).setParameter("parentId", department.getId());
        }

        return fireAccess.list(Department.class);
    }

    @Override
    public String getChildrenIds(Department department, boolean usePath, boolean containsHide, int size) {
        // Joins child ids with commas, so children c and d give "c,d"; a null or empty list gives
        // an empty string.
        StringBuffer ids = new StringBuffer();
        List<Department> childrens = getChildrenList(department, usePath, containsHide, size);
        if (childrens != null) {
            for (int _i = 0; _i < childrens.size(); ++_i) {
                ids.append(Grapes.isEmpty(ids.toString()) ? childrens.get(_i).getId() : new StringBuilder(",").append(
                        childrens.get(_i).getId()).toString());
            }
        }
        return ids.toString();
    }

    @Override
    public Department save(Department department) {
        // 上下级关系表
        department.setPath(department.getId());// 当前只保存ID
        department.setLevel(0);
        department = super.save(department);
        // 处理所有相关层级关系
        setPathAndLevel(department);

        // 更新path字段
        super.update(department);
        // 修改相关父层所有部门
        refreshChildIds(department);

        return department;
    }

    @Override
    public void update(Department department) {
        // The stored row is read before updating because its old path is what finds the
        // descendants whose paths must be rebuilt.
        Department org = super.get(department.getId());

        // 处理path&level
        setPathAndLevel(department);
        super.update(department);

        // 处理所有下级部门
        List<Department> childrens = getChildrenList(org, true, true, 0);
        if (Grapes.isNotEmpty(childrens)) {
            for (int _i = 0; _i < childrens.size(); _i++) {
                Department _org = childrens.get(_i);
                // 处理path&level
                setPathAndLevel(_org);
                super.update(_org);

                if (_i > 0 && (_i % 20 == 0)) {
                    super.sleep(2 * 1000);
                }
            }
        }

        // 修改相关父层所有部门
        refreshChildIds(department);
        // The old parent is refreshed as well, so when parentId has changed it drops the moved
        // subtree from its childids.
        refreshChildIds(super.get(org.getParentId()));
    }

    @Override
    public void delete(Department department) {
        // 处理所有下级部门
        List<Department> childrens = getChildrenList(department, true, true, 0); // 查询下面所有子部门，包括不显示的
        if (Grapes.isNotEmpty(childrens)) {
            for (Department cur : childrens) {
                // 删除子部门
                super.delete(cur);
            }
        }

        // After the row is removed, refreshChildIds still walks the in-memory path; the
        // department's own id no longer loads and is skipped, so only its ancestors are recounted.
        super.delete(department);

        // 修改相关父层所有部门
        refreshChildIds(department);
    }

    private void setPathAndLevel(Department department) {
        Department parent = super.get(department.getParentId());
        if (Grapes.isEmpty(parent)) {
            department.setPath(department.getId());
        } else {
            department.setPath(new StringBuilder(String.valueOf(parent.getPath())).append(",").append(department.getId()).toString());
        }
        // Level equals the number of commas in the path: a,b,c splits into three parts and gives
        // level 2, while a root with path a gets level 0.
        department.setLevel(department.getPath().split(",").length - 1);
    }

    private void refreshChildIds(Department position) {
        if (Grapes.isEmpty(position)) return;
        // Each id on the path, from the root down to the department itself, is reloaded and gets
        // its childids and isParent recomputed from all descendants, hidden ones included. Ids
        // that no longer load are skipped.
        String[] paths = position.getPath().split(",");
        if (Grapes.isNotEmpty(paths)) {
            String childIds = "";
            for (int _i = 0; _i < paths.length; _i++) {
                Department org = super.get(paths[_i]);
                if (Grapes.isEmpty(org)) continue;
                childIds = getChildrenIds(org, true, true, 0);
                if (Grapes.isEmpty(childIds)) org.setIsParent(0);
                else org.setIsParent(1);
                org.setChildids(childIds);
                super.update(org);

                if (_i > 0 && (_i % 20 == 0)) {
                    super.sleep(2 * 1000);
                }
            }
        }
    }

    /**
     * @describe 分页查询
     * @arguments parameterMap 参数
     * @arguments pager 分页对象
     */
    public Pager findPager(Map<String, String> parameterMap, Pager pager) {
        /* 分页查询动态生成 */
        StringBuffer sbSQL = new StringBuffer(new StringBuilder("select * from `").append(getTable()).append("`").toString());

        // 返回参数拼接SQL
        if (Grapes.isNotEmpty(parameterMap)) {

            /* ids */
            if (Grapes.isNotEmpty(parameterMap.get("ids"))) {
                // Compose.inExpress rewrites the in(:ids) clause using the ids value from the map,
                // and the same map then goes to the pager.
                sbSQL = Compose.isWhere(sbSQL, "and").append(" `id` in(:ids)");
                sbSQL = Compose.inExpress(sbSQL, "ids", parameterMap);
            }

            /* parentId */
            if (Grapes.isNotEmpty(parameterMap.get("parentId"))) {
                sbSQL = Compose.isWhere(sbSQL, "and").append(" `parent_id`=:parentId");
            }

            /* isHide */
            if (Grapes.isNotEmpty(parameterMap.get("isHide"))) {
                sbSQL = Compose.isWhere(sbSQL, "and").append(" `is_hide`=:isHide");
            }

        }

        return super.findPager(sbSQL, parameterMap, pager);
    }

}
