-- user center (004_ixnolia): tables and the rows the code assumes; prefix ixnolia_, times are epoch ms

-- users; password = left 20 of the code's salted MD5 (UserServiceImpl.getPassword); times are epoch ms
DROP TABLE IF EXISTS `ixnolia_user`;
CREATE TABLE `ixnolia_user` (
  `id` VARCHAR(32) NOT NULL,
  `username` VARCHAR(64) DEFAULT NULL,
  `password` VARCHAR(32) DEFAULT NULL,
  `salt` VARCHAR(16) DEFAULT NULL,
  `email` VARCHAR(128) DEFAULT NULL,
  `email_verify` INT DEFAULT 0,
  `mobile` VARCHAR(32) DEFAULT NULL,
  `mobile_verify` INT DEFAULT 0,
  `group_id` VARCHAR(32) DEFAULT NULL,
  `invite` VARCHAR(32) DEFAULT NULL,
  `is_lock` INT DEFAULT 0,
  `lock_time` BIGINT DEFAULT NULL,
  `lock_expiry` INT DEFAULT 0,
  `login_failure_count` INT DEFAULT 0,
  `is_repeated` INT DEFAULT 0,
  `count` INT DEFAULT 0,
  `login_ip` VARCHAR(64) DEFAULT NULL,
  `login_time` BIGINT DEFAULT NULL,
  `last_ip` VARCHAR(64) DEFAULT NULL,
  `last_time` BIGINT DEFAULT NULL,
  `reg_ip` VARCHAR(64) DEFAULT NULL,
  `reg_time` BIGINT DEFAULT NULL,
  `avatar` VARCHAR(255) DEFAULT NULL,
  `wkt` VARCHAR(255) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `username` (`username`),
  KEY `email` (`email`),
  KEY `mobile` (`mobile`),
  KEY `group_id` (`group_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- id = user id
DROP TABLE IF EXISTS `ixnolia_user_detail`;
CREATE TABLE `ixnolia_user_detail` (
  `id` VARCHAR(32) NOT NULL,
  `nickname` VARCHAR(64) DEFAULT NULL,
  `sign` VARCHAR(255) DEFAULT NULL,
  `keywords` VARCHAR(255) DEFAULT NULL,
  `description` TEXT,
  `credit` INT DEFAULT 0,
  `score` INT DEFAULT 0,
  `gold` INT DEFAULT 0,
  `deposit` DECIMAL(12,2) DEFAULT 0,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- group '1' = administrators (UserCenter.getLoginAdmin); is_default = group of new registrations
DROP TABLE IF EXISTS `ixnolia_user_group`;
CREATE TABLE `ixnolia_user_group` (
  `id` VARCHAR(32) NOT NULL,
  `name` VARCHAR(64) DEFAULT NULL,
  `sort` INT DEFAULT 0,
  `is_default` INT DEFAULT 0,
  `is_system` INT DEFAULT 0,
  `purview` TEXT,
  `remark` VARCHAR(255) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- API tokens (id = user id); token_expiry in minutes
DROP TABLE IF EXISTS `ixnolia_user_token`;
CREATE TABLE `ixnolia_user_token` (
  `id` VARCHAR(32) NOT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `name` VARCHAR(64) DEFAULT NULL,
  `token` VARCHAR(255) DEFAULT NULL,
  `token_time` BIGINT DEFAULT NULL,
  `token_expiry` INT DEFAULT 0,
  `count` INT DEFAULT 0,
  `stat` INT DEFAULT 0,
  `status` INT DEFAULT 0,
  `purview` TEXT,
  `remark` VARCHAR(255) DEFAULT NULL,
  `time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `token` (`token`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- verification codes: `key` = email or mobile, value = code
DROP TABLE IF EXISTS `ixnolia_user_verify`;
CREATE TABLE `ixnolia_user_verify` (
  `id` VARCHAR(32) NOT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `key` VARCHAR(128) DEFAULT NULL,
  `value` VARCHAR(64) DEFAULT NULL,
  `time` BIGINT DEFAULT NULL,
  `remark` VARCHAR(64) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `key` (`key`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- applications a user added
DROP TABLE IF EXISTS `ixnolia_user_app`;
CREATE TABLE `ixnolia_user_app` (
  `id` VARCHAR(32) NOT NULL,
  `app_id` VARCHAR(32) DEFAULT NULL,
  `name` VARCHAR(64) DEFAULT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `sort` INT DEFAULT 0,
  `time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `app_id` (`app_id`),
  KEY `user_id` (`user_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- administrators (id = user id)
DROP TABLE IF EXISTS `ixnolia_admin`;
CREATE TABLE `ixnolia_admin` (
  `id` VARCHAR(32) NOT NULL,
  `name` VARCHAR(64) DEFAULT NULL,
  `role_id` VARCHAR(32) DEFAULT NULL,
  `department_id` VARCHAR(32) DEFAULT NULL,
  `is_disabled` INT DEFAULT 0,
  `remark` VARCHAR(255) DEFAULT NULL,
  `time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- role '1' = platform manager (Admin.PLAT_MANAGER_ID), '2' = reserved admin role (Admin.PLAT_ADMINROLE_ID)
DROP TABLE IF EXISTS `ixnolia_admin_role`;
CREATE TABLE `ixnolia_admin_role` (
  `id` VARCHAR(32) NOT NULL,
  `name` VARCHAR(64) DEFAULT NULL,
  `sort` INT DEFAULT 0,
  `is_default` INT DEFAULT 0,
  `is_system` INT DEFAULT 0,
  `purview` TEXT,
  `remark` VARCHAR(255) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- menu tree: type admin = console menu, user = user space; path = ids root..self, childids = all descendants
DROP TABLE IF EXISTS `ixnolia_purview`;
CREATE TABLE `ixnolia_purview` (
  `id` VARCHAR(32) NOT NULL,
  `parent_id` VARCHAR(32) DEFAULT NULL,
  `name` VARCHAR(64) DEFAULT NULL,
  `app_id` VARCHAR(32) DEFAULT NULL,
  `url` VARCHAR(255) DEFAULT NULL,
  `type` VARCHAR(16) DEFAULT NULL,
  `path` VARCHAR(512) DEFAULT NULL,
  `level` INT DEFAULT 0,
  `is_parent` INT DEFAULT 0,
  `is_hide` INT DEFAULT 0,
  `sort` INT DEFAULT 0,
  `childids` TEXT,
  PRIMARY KEY (`id`),
  KEY `parent_id` (`parent_id`),
  KEY `path` (`path`(191))
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- departments (tree)
DROP TABLE IF EXISTS `ixnolia_department`;
CREATE TABLE `ixnolia_department` (
  `id` VARCHAR(32) NOT NULL,
  `parent_id` VARCHAR(32) DEFAULT NULL,
  `name` VARCHAR(64) DEFAULT NULL,
  `fullname` VARCHAR(255) DEFAULT NULL,
  `path` VARCHAR(512) DEFAULT NULL,
  `level` INT DEFAULT 0,
  `is_parent` TINYINT DEFAULT 0,
  `is_hide` INT DEFAULT 0,
  `sort` INT DEFAULT 0,
  `childids` TEXT,
  PRIMARY KEY (`id`),
  KEY `parent_id` (`parent_id`),
  KEY `path` (`path`(191))
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- dictionary (tree): '1' = guestbook categories, '4' = search word genres
DROP TABLE IF EXISTS `ixnolia_dictionary`;
CREATE TABLE `ixnolia_dictionary` (
  `id` VARCHAR(32) NOT NULL,
  `parent_id` VARCHAR(32) DEFAULT NULL,
  `name` VARCHAR(64) DEFAULT NULL,
  `value` VARCHAR(255) DEFAULT NULL,
  `path` VARCHAR(512) DEFAULT NULL,
  `level` INT DEFAULT 0,
  `is_parent` TINYINT DEFAULT 0,
  `is_hide` INT DEFAULT 0,
  `sort` INT DEFAULT 0,
  `childids` TEXT,
  PRIMARY KEY (`id`),
  KEY `parent_id` (`parent_id`),
  KEY `path` (`path`(191))
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- areas (tree)
DROP TABLE IF EXISTS `ixnolia_area`;
CREATE TABLE `ixnolia_area` (
  `id` VARCHAR(32) NOT NULL,
  `parent_id` VARCHAR(32) DEFAULT NULL,
  `name` VARCHAR(64) DEFAULT NULL,
  `display` VARCHAR(64) DEFAULT NULL,
  `zipcode` VARCHAR(16) DEFAULT NULL,
  `telcode` VARCHAR(16) DEFAULT NULL,
  `path` VARCHAR(512) DEFAULT NULL,
  `level` INT DEFAULT 0,
  `is_parent` TINYINT DEFAULT 0,
  `is_hide` INT DEFAULT 0,
  `sort` INT DEFAULT 0,
  `childids` TEXT,
  PRIMARY KEY (`id`),
  KEY `parent_id` (`parent_id`),
  KEY `path` (`path`(191))
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- uploaded files; *_store = JSON maps of UploadStore
DROP TABLE IF EXISTS `ixnolia_attachment`;
CREATE TABLE `ixnolia_attachment` (
  `id` VARCHAR(32) NOT NULL,
  `app_id` VARCHAR(32) DEFAULT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `folder_id` VARCHAR(32) DEFAULT NULL,
  `name` VARCHAR(255) DEFAULT NULL,
  `is_open` INT DEFAULT 0,
  `is_image` INT DEFAULT 0,
  `config_name` VARCHAR(64) DEFAULT NULL,
  `psn_url` VARCHAR(255) DEFAULT NULL,
  `file_name` VARCHAR(255) DEFAULT NULL,
  `file_path` VARCHAR(255) DEFAULT NULL,
  `file_exte` VARCHAR(16) DEFAULT NULL,
  `file_length` BIGINT DEFAULT 0,
  `file_exif` TEXT,
  `ip` VARCHAR(64) DEFAULT NULL,
  `time` BIGINT DEFAULT NULL,
  `keywords` VARCHAR(255) DEFAULT NULL,
  `description` TEXT,
  `downloads` BIGINT DEFAULT 0,
  `thumb_store` TEXT,
  `water_store` TEXT,
  `copy_store` TEXT,
  PRIMARY KEY (`id`),
  KEY `user_id` (`user_id`),
  KEY `folder_id` (`folder_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- attachment folders
DROP TABLE IF EXISTS `ixnolia_attachment_folder`;
CREATE TABLE `ixnolia_attachment_folder` (
  `id` VARCHAR(32) NOT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `is_lock` INT DEFAULT 0,
  `last_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `user_id` (`user_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- guestbook messages; category = dictionary id
DROP TABLE IF EXISTS `ixnolia_guestbook`;
CREATE TABLE `ixnolia_guestbook` (
  `id` VARCHAR(32) NOT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `department_id` VARCHAR(32) DEFAULT NULL,
  `admin_id` VARCHAR(32) DEFAULT NULL,
  `category` VARCHAR(32) DEFAULT NULL,
  `subject` VARCHAR(255) DEFAULT NULL,
  `content` TEXT,
  `name` VARCHAR(64) DEFAULT NULL,
  `email` VARCHAR(128) DEFAULT NULL,
  `phone` VARCHAR(32) DEFAULT NULL,
  `ip` VARCHAR(64) DEFAULT NULL,
  `is_public` INT DEFAULT 0,
  `status` INT DEFAULT 0,
  `time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `user_id` (`user_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- operation log (ixnolia-log.xml)
DROP TABLE IF EXISTS `ixnolia_log`;
CREATE TABLE `ixnolia_log` (
  `id` VARCHAR(32) NOT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `operator` VARCHAR(64) DEFAULT NULL,
  `operation` VARCHAR(128) DEFAULT NULL,
  `info` TEXT,
  `ip` VARCHAR(64) DEFAULT NULL,
  `remark` VARCHAR(255) DEFAULT NULL,
  `time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `user_id` (`user_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- login log: status 0 failed, 1 ok
DROP TABLE IF EXISTS `ixnolia_login_log`;
CREATE TABLE `ixnolia_login_log` (
  `id` VARCHAR(32) NOT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `third_name` VARCHAR(64) DEFAULT NULL,
  `ip` VARCHAR(64) DEFAULT NULL,
  `time` BIGINT DEFAULT NULL,
  `status` INT DEFAULT 0,
  `remark` VARCHAR(255) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `user_id` (`user_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- notes
DROP TABLE IF EXISTS `ixnolia_note`;
CREATE TABLE `ixnolia_note` (
  `id` VARCHAR(32) NOT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `subject` VARCHAR(255) DEFAULT NULL,
  `content` TEXT,
  `time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `user_id` (`user_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- online users (id = HTTP session id)
DROP TABLE IF EXISTS `ixnolia_online`;
CREATE TABLE `ixnolia_online` (
  `id` VARCHAR(64) NOT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `place` VARCHAR(255) DEFAULT NULL,
  `url` VARCHAR(255) DEFAULT NULL,
  `browser` VARCHAR(64) DEFAULT NULL,
  `ip` VARCHAR(64) DEFAULT NULL,
  `time` BIGINT DEFAULT NULL,
  `last_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `user_id` (`user_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- highest online counts
DROP TABLE IF EXISTS `ixnolia_online_max`;
CREATE TABLE `ixnolia_online_max` (
  `id` VARCHAR(32) NOT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `ip` VARCHAR(64) DEFAULT NULL,
  `count` BIGINT DEFAULT 0,
  `time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- mails sent by administrators; `to` = ';' list
DROP TABLE IF EXISTS `ixnolia_sys_mail`;
CREATE TABLE `ixnolia_sys_mail` (
  `id` VARCHAR(32) NOT NULL,
  `admin_id` VARCHAR(32) DEFAULT NULL,
  `admin_name` VARCHAR(64) DEFAULT NULL,
  `to` VARCHAR(1024) DEFAULT NULL,
  `subject` VARCHAR(255) DEFAULT NULL,
  `content` TEXT,
  `status` INT DEFAULT 0,
  `time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- SMS sent by administrators; `to` = ';' list
DROP TABLE IF EXISTS `ixnolia_sys_sms`;
CREATE TABLE `ixnolia_sys_sms` (
  `id` VARCHAR(32) NOT NULL,
  `admin_id` VARCHAR(32) DEFAULT NULL,
  `admin_name` VARCHAR(64) DEFAULT NULL,
  `to` VARCHAR(1024) DEFAULT NULL,
  `subject` VARCHAR(255) DEFAULT NULL,
  `content` TEXT,
  `status` INT DEFAULT 0,
  `time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- system broadcast messages; stat = deliveries
DROP TABLE IF EXISTS `ixnolia_sys_ums`;
CREATE TABLE `ixnolia_sys_ums` (
  `id` VARCHAR(32) NOT NULL,
  `admin_id` VARCHAR(32) DEFAULT NULL,
  `admin_name` VARCHAR(64) DEFAULT NULL,
  `group_id` VARCHAR(32) DEFAULT NULL,
  `group_name` VARCHAR(64) DEFAULT NULL,
  `role_id` VARCHAR(32) DEFAULT NULL,
  `role_name` VARCHAR(64) DEFAULT NULL,
  `subject` VARCHAR(255) DEFAULT NULL,
  `content` TEXT,
  `url` VARCHAR(255) DEFAULT NULL,
  `stat` INT DEFAULT 0,
  `time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- last system message sync per user (id = user id)
DROP TABLE IF EXISTS `ixnolia_sys_ums_user`;
CREATE TABLE `ixnolia_sys_ums_user` (
  `id` VARCHAR(32) NOT NULL,
  `time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- private messages: from_id 'system' = system message; is_delete 1 receiver, 2 sender
DROP TABLE IF EXISTS `ixnolia_ums`;
CREATE TABLE `ixnolia_ums` (
  `id` VARCHAR(32) NOT NULL,
  `sys_id` VARCHAR(32) DEFAULT NULL,
  `top_id` VARCHAR(32) DEFAULT NULL,
  `from_id` VARCHAR(32) DEFAULT NULL,
  `from_name` VARCHAR(64) DEFAULT NULL,
  `to_id` VARCHAR(32) DEFAULT NULL,
  `to_name` VARCHAR(64) DEFAULT NULL,
  `subject` VARCHAR(255) DEFAULT NULL,
  `content` TEXT,
  `url` VARCHAR(255) DEFAULT NULL,
  `is_read` INT DEFAULT 0,
  `is_delete` INT DEFAULT 0,
  `time` BIGINT DEFAULT NULL,
  `last_time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `to_id` (`to_id`),
  KEY `from_id` (`from_id`),
  KEY `top_id` (`top_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- seed rows
-- user groups: '1' administrators, '2' default group of new users
INSERT INTO `ixnolia_user_group` (`id`, `name`, `sort`, `is_default`, `is_system`, `purview`, `remark`) VALUES
  ('1', '管理员', 1, 0, 1, '48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63', NULL),
  ('2', '注册用户', 2, 1, 1, '48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63', NULL);
-- admin roles: '1' platform manager, '2' reserved admin role (default role of new administrators)
INSERT INTO `ixnolia_admin_role` (`id`, `name`, `sort`, `is_default`, `is_system`, `purview`, `remark`) VALUES
  ('1', '超级管理员', 1, 0, 1, '1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47', NULL),
  ('2', '管理员', 2, 1, 1, '1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47', NULL);
-- administrator: login admin / admin123 (salt Ix2026, password from UserServiceImpl.getPassword); is_repeated 1 allows several sessions
INSERT INTO `ixnolia_user` (`id`, `username`, `password`, `salt`, `email`, `email_verify`, `mobile`, `mobile_verify`, `group_id`, `is_lock`, `lock_expiry`, `login_failure_count`, `is_repeated`, `count`, `reg_ip`, `reg_time`) VALUES
  ('1', 'admin', '53D1CC9B5432A37E5324', 'Ix2026', 'admin@example.com', 0, NULL, 0, '1', 0, 0, 0, 1, 0, '127.0.0.1', 1767225600000);
INSERT INTO `ixnolia_user_detail` (`id`, `nickname`, `credit`, `score`, `gold`, `deposit`) VALUES
  ('1', '管理员', 0, 0, 0, 0);
INSERT INTO `ixnolia_admin` (`id`, `name`, `role_id`, `department_id`, `is_disabled`, `time`) VALUES
  ('1', '管理员', '1', '1', 0, 1767225600000);
-- one department and one area
INSERT INTO `ixnolia_department` (`id`, `parent_id`, `name`, `fullname`, `path`, `level`, `is_parent`, `is_hide`, `sort`, `childids`) VALUES
  ('1', '0', '总部', '总部', '1', 0, 0, 0, 1, '');
INSERT INTO `ixnolia_area` (`id`, `parent_id`, `name`, `display`, `zipcode`, `telcode`, `path`, `level`, `is_parent`, `is_hide`, `sort`, `childids`) VALUES
  ('1', '0', '北京', '北京市', '100000', '010', '1', 0, 0, 0, 1, '');
-- dictionary: '1' guestbook categories, '4' search word genres
INSERT INTO `ixnolia_dictionary` (`id`, `parent_id`, `name`, `value`, `path`, `level`, `is_parent`, `is_hide`, `sort`, `childids`) VALUES
  ('1', '0', '留言分类', NULL, '1', 0, 1, 0, 1, '2,3'),
  ('2', '1', '咨询', 'consult', '1,2', 1, 0, 0, 1, ''),
  ('3', '1', '建议', 'advice', '1,3', 1, 0, 0, 2, ''),
  ('4', '0', '搜索词类别', NULL, '4', 0, 1, 0, 2, '5,6'),
  ('5', '4', '热门', 'hot', '4,5', 1, 0, 0, 1, ''),
  ('6', '4', '推荐', 'recommend', '4,6', 1, 0, 0, 2, '');
-- purview tree (menu urls are relative to the site root, as the code's own urls are)
INSERT INTO `ixnolia_purview` (`id`, `parent_id`, `name`, `app_id`, `url`, `type`, `path`, `level`, `is_parent`, `is_hide`, `sort`, `childids`) VALUES
  ('1', '0', '用户中心', NULL, NULL, 'admin', '1', 0, 1, 0, 1, '2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20'),
  ('2', '1', '用户管理', NULL, 'admin/user!list.gen', 'admin', '1,2', 1, 0, 0, 1, ''),
  ('3', '1', '管理员', NULL, 'admin/admin!list.gen', 'admin', '1,3', 1, 0, 0, 2, ''),
  ('4', '1', '管理角色', NULL, 'admin/admin_role!list.gen', 'admin', '1,4', 1, 0, 0, 3, ''),
  ('5', '1', '用户组', NULL, 'admin/user_group!list.gen', 'admin', '1,5', 1, 0, 0, 4, ''),
  ('6', '1', '权限菜单', NULL, 'admin/purview!input.gen', 'admin', '1,6', 1, 0, 0, 5, ''),
  ('7', '1', '地区', NULL, 'admin/area!input.gen', 'admin', '1,7', 1, 0, 0, 6, ''),
  ('8', '1', '在线用户', NULL, 'admin/online!list.gen', 'admin', '1,8', 1, 0, 0, 7, ''),
  ('9', '1', '操作日志', NULL, 'admin/log!list.gen', 'admin', '1,9', 1, 0, 0, 8, ''),
  ('10', '1', '登录日志', NULL, 'admin/login_log!list.gen', 'admin', '1,10', 1, 0, 0, 9, ''),
  ('11', '1', '验证码', NULL, 'admin/user_verify!list.gen', 'admin', '1,11', 1, 0, 0, 10, ''),
  ('12', '1', 'API令牌', NULL, 'admin/user_token!list.gen', 'admin', '1,12', 1, 0, 0, 11, ''),
  ('13', '1', '系统邮件', NULL, 'admin/sys_mail!list.gen', 'admin', '1,13', 1, 0, 0, 12, ''),
  ('14', '1', '系统短信', NULL, 'admin/sys_sms!list.gen', 'admin', '1,14', 1, 0, 0, 13, ''),
  ('15', '1', '系统消息', NULL, 'admin/sys_ums!list.gen', 'admin', '1,15', 1, 0, 0, 14, ''),
  ('16', '1', '附件', NULL, 'admin/attachment!list.gen', 'admin', '1,16', 1, 0, 0, 15, ''),
  ('17', '1', '附件文件夹', NULL, 'admin/attachment_folder!list.gen', 'admin', '1,17', 1, 0, 0, 16, ''),
  ('18', '1', '上传文件', NULL, 'admin/upload!list.gen', 'admin', '1,18', 1, 0, 0, 17, ''),
  ('19', '1', '模板文件', NULL, 'admin/temp!list.gen', 'admin', '1,19', 1, 0, 0, 18, ''),
  ('20', '1', '应用', NULL, 'admin/app!list.gen', 'admin', '1,20', 1, 0, 0, 19, ''),
  ('21', '0', '我的账户', NULL, NULL, 'admin', '21', 0, 1, 0, 2, '22,23,24,25,26'),
  ('22', '21', '我的资料', NULL, 'admin/i_user!view.gen', 'admin', '21,22', 1, 0, 0, 1, ''),
  ('23', '21', '修改密码', NULL, 'admin/i_user!password.gen', 'admin', '21,23', 1, 0, 0, 2, ''),
  ('24', '21', '我的登录日志', NULL, 'admin/i_user!list.gen', 'admin', '21,24', 1, 0, 0, 3, ''),
  ('25', '21', '站内信', NULL, 'admin/i_ums!list.gen', 'admin', '21,25', 1, 0, 0, 4, ''),
  ('26', '21', '便签', NULL, 'admin/i_note!list.gen', 'admin', '21,26', 1, 0, 0, 5, ''),
  ('27', '0', '内容管理', NULL, NULL, 'admin', '27', 0, 1, 0, 3, '28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47'),
  ('28', '27', '统计', NULL, 'cms/admin/chart.gen', 'admin', '27,28', 1, 0, 0, 1, ''),
  ('29', '27', '内容', NULL, 'cms/admin/content!index.gen', 'admin', '27,29', 1, 0, 0, 2, ''),
  ('30', '27', '栏目', NULL, 'cms/admin/node!list.gen', 'admin', '27,30', 1, 0, 0, 3, ''),
  ('31', '27', '栏目权限', NULL, 'cms/admin/node_allow!list.gen', 'admin', '27,31', 1, 0, 0, 4, ''),
  ('32', '27', '内容模型', NULL, 'cms/admin/model!list.gen', 'admin', '27,32', 1, 0, 0, 5, ''),
  ('33', '27', '文章', NULL, 'cms/admin/model/article!list.gen', 'admin', '27,33', 1, 0, 0, 6, ''),
  ('34', '27', '调查', NULL, 'cms/admin/model/survey!list.gen', 'admin', '27,34', 1, 0, 0, 7, ''),
  ('35', '27', '调查答卷', NULL, 'cms/admin/model/survey_paper!list.gen', 'admin', '27,35', 1, 0, 0, 8, ''),
  ('36', '27', '推荐位', NULL, 'cms/admin/commend!list.gen', 'admin', '27,36', 1, 0, 0, 9, ''),
  ('37', '27', '广告位', NULL, 'cms/admin/adarea!list.gen', 'admin', '27,37', 1, 0, 0, 10, ''),
  ('38', '27', '广告', NULL, 'cms/admin/ad!list.gen', 'admin', '27,38', 1, 0, 0, 11, ''),
  ('39', '27', '评论', NULL, 'cms/admin/comment!list.gen', 'admin', '27,39', 1, 0, 0, 12, ''),
  ('40', '27', '内容日志', NULL, 'cms/admin/content_log!list.gen', 'admin', '27,40', 1, 0, 0, 13, ''),
  ('41', '27', '标签', NULL, 'cms/admin/tag!list.gen', 'admin', '27,41', 1, 0, 0, 14, ''),
  ('42', '27', '来源', NULL, 'cms/admin/source!list.gen', 'admin', '27,42', 1, 0, 0, 15, ''),
  ('43', '27', '关键字', NULL, 'cms/admin/keyword!list.gen', 'admin', '27,43', 1, 0, 0, 16, ''),
  ('44', '27', '过滤词', NULL, 'cms/admin/filterword!list.gen', 'admin', '27,44', 1, 0, 0, 17, ''),
  ('45', '27', '搜索词', NULL, 'cms/admin/searchword!list.gen', 'admin', '27,45', 1, 0, 0, 18, ''),
  ('46', '27', '前台模板', NULL, 'cms/admin/template!list.gen', 'admin', '27,46', 1, 0, 0, 19, ''),
  ('47', '27', '首页发布', NULL, 'cms/admin/html!indexdo.gen', 'admin', '27,47', 1, 0, 0, 20, ''),
  ('48', '0', '个人中心', NULL, NULL, 'user', '48', 0, 1, 0, 4, '49,50,51,52,53,54'),
  ('49', '48', '首页', NULL, 'user/user!index.gen', 'user', '48,49', 1, 0, 0, 1, ''),
  ('50', '48', '个人资料', NULL, 'user/user!detail.gen', 'user', '48,50', 1, 0, 0, 2, ''),
  ('51', '48', '头像', NULL, 'user/user!avatar.gen', 'user', '48,51', 1, 0, 0, 3, ''),
  ('52', '48', '修改密码', NULL, 'user/user!password.gen', 'user', '48,52', 1, 0, 0, 4, ''),
  ('53', '48', '邮箱', NULL, 'user/user!email.gen', 'user', '48,53', 1, 0, 0, 5, ''),
  ('54', '48', '手机', NULL, 'user/user!mobile.gen', 'user', '48,54', 1, 0, 0, 6, ''),
  ('55', '0', '我的空间', NULL, NULL, 'user', '55', 0, 1, 0, 5, '56,57,58,59,60,61,62,63'),
  ('56', '55', '站内信', NULL, 'user/ums!list.gen', 'user', '55,56', 1, 0, 0, 1, ''),
  ('57', '55', '便签', NULL, 'user/note!list.gen', 'user', '55,57', 1, 0, 0, 2, ''),
  ('58', '55', '留言', NULL, 'user/guestbook!list.gen', 'user', '55,58', 1, 0, 0, 3, ''),
  ('59', '55', '附件', NULL, 'user/attachment!list.gen', 'user', '55,59', 1, 0, 0, 4, ''),
  ('60', '55', '附件文件夹', NULL, 'user/attachment_folder!list.gen', 'user', '55,60', 1, 0, 0, 5, ''),
  ('61', '55', '上传文件', NULL, 'user/upload!list.gen', 'user', '55,61', 1, 0, 0, 6, ''),
  ('62', '55', '我的应用', NULL, 'user/app!list.gen', 'user', '55,62', 1, 0, 0, 7, ''),
  ('63', '55', '在线用户', NULL, 'user/online!list.gen', 'user', '55,63', 1, 0, 0, 8, '');
