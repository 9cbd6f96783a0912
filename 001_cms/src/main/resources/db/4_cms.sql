-- cms (001_cms): channels, models, contents and their parts; ids VARCHAR(32), times are epoch ms
-- content.status: 0 removed, 1 draft, 2 rejected, 3 review, 6 published, 7 unpublished (cms.entity.Content)
DROP TABLE IF EXISTS `ixnolia_node`;
CREATE TABLE `ixnolia_node` (
  `id` VARCHAR(32) NOT NULL,
  `parent_id` VARCHAR(32) DEFAULT NULL,
  `name` VARCHAR(255) DEFAULT NULL,
  `path` VARCHAR(1000) DEFAULT NULL,
  `level` INT DEFAULT 0,
  `is_parent` INT DEFAULT 0,
  `childids` TEXT,
  `is_hide` INT DEFAULT 0,
  `sort` INT DEFAULT 60,
  `alias` VARCHAR(100) DEFAULT NULL,
  `thumb` VARCHAR(255) DEFAULT NULL,
  `tags` VARCHAR(255) DEFAULT NULL,
  `description` TEXT,
  `workflow_id` VARCHAR(32) DEFAULT NULL,
  `is_contribute` INT DEFAULT 0,
  `is_comment` INT DEFAULT 0,
  `model` TEXT,
  `template` VARCHAR(255) DEFAULT NULL,
  `psn` VARCHAR(100) DEFAULT NULL,
  `is_html` INT DEFAULT 0,
  `url` VARCHAR(255) DEFAULT NULL,
  `url_rule` VARCHAR(255) DEFAULT NULL,
  `url_rule_show` VARCHAR(255) DEFAULT NULL,
  `posts` INT DEFAULT 0,
  `comments` INT DEFAULT 0,
  `pv` INT DEFAULT 0,
  PRIMARY KEY (`id`),
  KEY `parent_id` (`parent_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_model`;
CREATE TABLE `ixnolia_model` (
  `id` VARCHAR(32) NOT NULL,
  `name` VARCHAR(255) DEFAULT NULL,
  `description` TEXT,
  `template` VARCHAR(255) DEFAULT NULL,
  `is_template` INT DEFAULT 0,
  `is_system` INT DEFAULT 0,
  `release` BIGINT DEFAULT NULL,
  `sort` INT DEFAULT 60,
  `is_disabled` INT DEFAULT 0,
  `time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_content`;
CREATE TABLE `ixnolia_content` (
  `id` VARCHAR(32) NOT NULL,
  `node_id` VARCHAR(32) DEFAULT NULL,
  `model_id` VARCHAR(32) DEFAULT NULL,
  `department_id` VARCHAR(32) DEFAULT NULL,
  `area_id` VARCHAR(32) DEFAULT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `title` VARCHAR(255) DEFAULT NULL,
  `color` VARCHAR(20) DEFAULT NULL,
  `thumb` VARCHAR(255) DEFAULT NULL,
  `link` VARCHAR(255) DEFAULT NULL,
  `description` TEXT,
  `source` VARCHAR(255) DEFAULT NULL,
  `editor` VARCHAR(255) DEFAULT NULL,
  `tags` VARCHAR(255) DEFAULT NULL,
  `template` VARCHAR(255) DEFAULT NULL,
  `url` VARCHAR(255) DEFAULT NULL,
  `reference` VARCHAR(32) DEFAULT NULL,
  `status` INT DEFAULT 0,
  `sort` INT DEFAULT 60,
  `pv` INT DEFAULT 0,
  `agree` INT DEFAULT 0,
  `disagree` INT DEFAULT 0,
  `commend` INT DEFAULT 0,
  `related` INT DEFAULT 0,
  `is_lock` INT DEFAULT 0,
  `is_html` INT DEFAULT 0,
  `is_comment` INT DEFAULT 0,
  `is_contribute` INT DEFAULT 0,
  `is_note` INT DEFAULT 0,
  `is_more` INT DEFAULT 0,
  `time` BIGINT DEFAULT NULL,
  `publish_time` BIGINT DEFAULT NULL,
  `unpublish_time` BIGINT DEFAULT NULL,
  `modify_time` BIGINT DEFAULT NULL,
  `workflow_step` INT DEFAULT NULL,
  `workflow_role_id` VARCHAR(32) DEFAULT NULL,
  `var` TEXT,
  PRIMARY KEY (`id`),
  KEY `node_id` (`node_id`),
  KEY `status_publish` (`status`, `publish_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_article`;
CREATE TABLE `ixnolia_article` (
  `id` VARCHAR(32) NOT NULL,
  `subtitle` VARCHAR(255) DEFAULT NULL,
  `author` VARCHAR(255) DEFAULT NULL,
  `content` LONGTEXT,
  `page_title` TEXT,
  `words_count` INT DEFAULT 0,
  `payment_price` DECIMAL(10,2) DEFAULT 0,
  `payment` DECIMAL(10,2) DEFAULT 0,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_content_log`;
CREATE TABLE `ixnolia_content_log` (
  `id` VARCHAR(32) NOT NULL,
  `content_id` VARCHAR(32) DEFAULT NULL,
  `action` VARCHAR(20) DEFAULT NULL,
  `info` TEXT,
  `ip` VARCHAR(64) DEFAULT NULL,
  `time` BIGINT DEFAULT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `content_id` (`content_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_commend`;
CREATE TABLE `ixnolia_commend` (
  `id` VARCHAR(32) NOT NULL,
  `name` VARCHAR(255) DEFAULT NULL,
  `description` TEXT,
  `template` VARCHAR(255) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_commend_data`;
CREATE TABLE `ixnolia_commend_data` (
  `id` VARCHAR(32) NOT NULL,
  `commend_id` VARCHAR(32) DEFAULT NULL,
  `content_id` VARCHAR(32) DEFAULT NULL,
  `title` VARCHAR(255) DEFAULT NULL,
  `thumb` VARCHAR(255) DEFAULT NULL,
  `url` VARCHAR(255) DEFAULT NULL,
  `time` BIGINT DEFAULT NULL,
  `sort` INT DEFAULT 60,
  PRIMARY KEY (`id`),
  KEY `commend_id` (`commend_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_related`;
CREATE TABLE `ixnolia_related` (
  `id` VARCHAR(32) NOT NULL,
  `related_content_id` VARCHAR(32) DEFAULT NULL,
  `content_id` VARCHAR(32) DEFAULT NULL,
  `title` VARCHAR(255) DEFAULT NULL,
  `thumb` VARCHAR(255) DEFAULT NULL,
  `url` VARCHAR(255) DEFAULT NULL,
  `time` BIGINT DEFAULT NULL,
  `sort` INT DEFAULT 60,
  PRIMARY KEY (`id`),
  KEY `related_content_id` (`related_content_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- comment.status: 0 new (waiting), 1 published (cms.entity.Comment)
DROP TABLE IF EXISTS `ixnolia_comment`;
CREATE TABLE `ixnolia_comment` (
  `id` VARCHAR(32) NOT NULL,
  `department_id` VARCHAR(32) DEFAULT NULL,
  `content_id` VARCHAR(32) DEFAULT NULL,
  `quote` TEXT,
  `content` TEXT,
  `agree` INT DEFAULT 0,
  `disagree` INT DEFAULT 0,
  `status` INT DEFAULT 0,
  `ip` VARCHAR(64) DEFAULT NULL,
  `region` VARCHAR(255) DEFAULT NULL,
  `time` BIGINT DEFAULT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `username` VARCHAR(255) DEFAULT NULL,
  `anonymous` INT DEFAULT 0,
  PRIMARY KEY (`id`),
  KEY `content_id` (`content_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_ad`;
CREATE TABLE `ixnolia_ad` (
  `id` VARCHAR(32) NOT NULL,
  `adarea_id` VARCHAR(32) DEFAULT NULL,
  `name` VARCHAR(255) DEFAULT NULL,
  `genre` VARCHAR(20) DEFAULT NULL,
  `file` VARCHAR(255) DEFAULT NULL,
  `code` TEXT,
  `url` VARCHAR(255) DEFAULT NULL,
  `status` INT DEFAULT 0,
  `start_time` BIGINT DEFAULT NULL,
  `end_time` BIGINT DEFAULT NULL,
  `pv` INT DEFAULT 0,
  `clicks` INT DEFAULT 0,
  `sort` INT DEFAULT 60,
  PRIMARY KEY (`id`),
  KEY `adarea_id` (`adarea_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_adarea`;
CREATE TABLE `ixnolia_adarea` (
  `id` VARCHAR(32) NOT NULL,
  `name` VARCHAR(255) DEFAULT NULL,
  `description` TEXT,
  `width` INT DEFAULT 0,
  `height` INT DEFAULT 0,
  `template` VARCHAR(255) DEFAULT NULL,
  `status` INT DEFAULT 0,
  `index` INT DEFAULT 0,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_filterword`;
CREATE TABLE `ixnolia_filterword` (
  `id` VARCHAR(32) NOT NULL,
  `pattern` VARCHAR(255) DEFAULT NULL,
  `replacement` VARCHAR(255) DEFAULT NULL,
  `sort` INT DEFAULT 60,
  `time` BIGINT DEFAULT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_keyword`;
CREATE TABLE `ixnolia_keyword` (
  `id` VARCHAR(32) NOT NULL,
  `name` VARCHAR(255) DEFAULT NULL,
  `url` VARCHAR(255) DEFAULT NULL,
  `sort` INT DEFAULT 60,
  `time` BIGINT DEFAULT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_searchword`;
CREATE TABLE `ixnolia_searchword` (
  `id` VARCHAR(32) NOT NULL,
  `genre` VARCHAR(255) DEFAULT NULL,
  `name` VARCHAR(255) DEFAULT NULL,
  `content` TEXT,
  `pv` INT DEFAULT 0,
  `status` INT DEFAULT 1,
  `sort` INT DEFAULT 60,
  `time` BIGINT DEFAULT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `name` (`name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_source`;
CREATE TABLE `ixnolia_source` (
  `id` VARCHAR(32) NOT NULL,
  `name` VARCHAR(255) DEFAULT NULL,
  `logo` VARCHAR(255) DEFAULT NULL,
  `url` VARCHAR(255) DEFAULT NULL,
  `count` INT DEFAULT 0,
  `sort` INT DEFAULT 60,
  PRIMARY KEY (`id`),
  KEY `name` (`name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_tag`;
CREATE TABLE `ixnolia_tag` (
  `id` VARCHAR(32) NOT NULL,
  `name` VARCHAR(255) DEFAULT NULL,
  `count` INT DEFAULT 0,
  `sort` INT DEFAULT 60,
  `time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `name` (`name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_content_tag`;
CREATE TABLE `ixnolia_content_tag` (
  `id` VARCHAR(32) NOT NULL,
  `content_id` VARCHAR(32) DEFAULT NULL,
  `tag_id` VARCHAR(32) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- node_allow.id = the admin's user id; show_data: 0 all, 1 own department tree, 2 own items
DROP TABLE IF EXISTS `ixnolia_node_allow`;
CREATE TABLE `ixnolia_node_allow` (
  `id` VARCHAR(32) NOT NULL,
  `name` VARCHAR(255) DEFAULT NULL,
  `node_ids` TEXT,
  `node_names` TEXT,
  `show_review` INT DEFAULT 0,
  `show_data` INT DEFAULT 0,
  `remark` VARCHAR(255) DEFAULT NULL,
  `time` BIGINT DEFAULT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- survey.id = content id
DROP TABLE IF EXISTS `ixnolia_survey`;
CREATE TABLE `ixnolia_survey` (
  `id` VARCHAR(32) NOT NULL,
  `content` TEXT,
  `start_date` BIGINT DEFAULT NULL,
  `end_date` BIGINT DEFAULT NULL,
  `max_count` INT DEFAULT 0,
  `interval` INT DEFAULT 0,
  `is_show` INT DEFAULT 0,
  `count` INT DEFAULT 0,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_survey_question`;
CREATE TABLE `ixnolia_survey_question` (
  `id` VARCHAR(32) NOT NULL,
  `survey_id` VARCHAR(32) DEFAULT NULL,
  `title` VARCHAR(255) DEFAULT NULL,
  `image` VARCHAR(255) DEFAULT NULL,
  `genre` VARCHAR(20) DEFAULT NULL,
  `hide` INT DEFAULT 0,
  `min` INT DEFAULT 0,
  `other` VARCHAR(255) DEFAULT NULL,
  `sort` INT DEFAULT 60,
  `time` BIGINT DEFAULT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `survey_id` (`survey_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_survey_option`;
CREATE TABLE `ixnolia_survey_option` (
  `id` VARCHAR(32) NOT NULL,
  `survey_id` VARCHAR(32) DEFAULT NULL,
  `question_id` VARCHAR(32) DEFAULT NULL,
  `name` VARCHAR(255) DEFAULT NULL,
  `image` VARCHAR(255) DEFAULT NULL,
  `hide` INT DEFAULT 0,
  `total` INT DEFAULT 0,
  `sort` INT DEFAULT 60,
  `time` BIGINT DEFAULT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `question_id` (`question_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_survey_paper`;
CREATE TABLE `ixnolia_survey_paper` (
  `id` VARCHAR(32) NOT NULL,
  `survey_id` VARCHAR(32) DEFAULT NULL,
  `ip` VARCHAR(64) DEFAULT NULL,
  `user_id` VARCHAR(32) DEFAULT NULL,
  `username` VARCHAR(255) DEFAULT NULL,
  `time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `survey_id` (`survey_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

DROP TABLE IF EXISTS `ixnolia_survey_answer`;
CREATE TABLE `ixnolia_survey_answer` (
  `id` VARCHAR(32) NOT NULL,
  `paper_id` VARCHAR(32) DEFAULT NULL,
  `survey_id` VARCHAR(32) DEFAULT NULL,
  `question_id` VARCHAR(32) DEFAULT NULL,
  `is_other` INT DEFAULT 0,
  `content` TEXT,
  `time` BIGINT DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `question_id` (`question_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- seed: the system content models (article and survey have admin actions; link, learn, special, appstore are named by the code, off by default)
INSERT INTO `ixnolia_model` (`id`, `name`, `description`, `template`, `is_template`, `is_system`, `release`, `sort`, `is_disabled`, `time`) VALUES
('article', '文章', '文章模型', '/article/show.jsp', 0, 1, 1, 1, 0, 1765929600000),
('survey', '调查', '调查模型', '/survey/show.jsp', 0, 1, 1, 2, 0, 1765929600000),
('link', '链接', '外部链接', NULL, 0, 1, 1, 3, 1, 1765929600000),
('learn', '学习', '学习模型', NULL, 0, 1, 1, 4, 1, 1765929600000),
('special', '专题', '专题模型', NULL, 0, 1, 1, 5, 1, 1765929600000),
('appstore', '应用', '应用内容', NULL, 0, 1, 1, 6, 1, 1765929600000);

-- seed: one channel with the article and survey models and their detail templates, and one published article in it
INSERT INTO `ixnolia_node` (`id`, `parent_id`, `name`, `path`, `level`, `is_parent`, `childids`, `is_hide`, `sort`, `alias`, `description`,
  `is_contribute`, `is_comment`, `model`, `template`, `is_html`, `url_rule`, `url_rule_show`, `posts`, `comments`, `pv`) VALUES
('1', '0', '新闻', '1', 0, 0, '', 0, 60, 'news', '新闻栏目', 0, 1,
  '{"article":"/article/show.jsp","survey":"/survey/show.jsp"}', '/node/node.jsp', 0,
  '${parents}/${alias}/index.html', '${yyyy}/${MM}${dd}/${time}${id}.html', 0, 0, 0);

INSERT INTO `ixnolia_content` (`id`, `node_id`, `model_id`, `title`, `description`, `source`, `status`, `sort`, `pv`, `is_comment`,
  `time`, `publish_time`) VALUES
('1', '1', 'article', '欢迎使用', '第一篇文章', '本站', 6, 60, 0, 1, 1765929600000, 1765929600000);

INSERT INTO `ixnolia_article` (`id`, `subtitle`, `author`, `content`, `words_count`) VALUES
('1', NULL, 'admin', '<p>欢迎使用内容管理。</p>', 8);
