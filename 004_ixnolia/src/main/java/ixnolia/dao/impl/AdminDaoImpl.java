package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.AdminDao;
import ixnolia.entity.Admin;

public class AdminDaoImpl extends DaoImpl<Admin, String> implements AdminDao {

}
