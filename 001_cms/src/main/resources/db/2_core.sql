-- ixnolia core (005_ixnolia): applications, scheduled jobs (QuartzBuild/JobImpl) and their run log; times are epoch ms
DROP TABLE IF EXISTS `ixnolia_app`;
CREATE TABLE `ixnolia_app` (
  `id` VARCHAR(32) NOT NULL,
  `name` VARCHAR(64) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
INSERT INTO `ixnolia_app` (`id`, `name`) VALUES ('cms', 'CMS');

-- mode: time (once at `time`), loop (every `interval` minutes, `count` runs), otherwise cron (`expression` or minute/hour/day/weekday)
-- status: 0 waiting, 1 running, 2 finished, 3 unscheduled; scanned: 1 = scheduled in the running JVM
DROP TABLE IF EXISTS `ixnolia_cron`;
CREATE TABLE `ixnolia_cron` (
  `id` VARCHAR(32) NOT NULL,
  `name` VARCHAR(64) DEFAULT NULL,
  `impl` VARCHAR(255) DEFAULT NULL,
  `group` VARCHAR(64) DEFAULT NULL,
  `mode` VARCHAR(16) DEFAULT NULL,
  `expression` VARCHAR(128) DEFAULT NULL,
  `minute` VARCHAR(32) DEFAULT NULL,
  `hour` VARCHAR(32) DEFAULT NULL,
  `day` VARCHAR(32) DEFAULT NULL,
  `weekday` VARCHAR(32) DEFAULT NULL,
  `interval` INT DEFAULT 0,
  `count` INT DEFAULT 1,
  `stat` BIGINT DEFAULT 0,
  `param` TEXT,
  `time` BIGINT DEFAULT NULL,
  `start_time` BIGINT DEFAULT NULL,
  `end_time` BIGINT DEFAULT NULL,
  `last_run` BIGINT DEFAULT NULL,
  `next_run` BIGINT DEFAULT NULL,
  `status` INT DEFAULT 0,
  `scanned` INT DEFAULT 0,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- status: 1 running, 0 ok, 2 failed (info = exception message)
DROP TABLE IF EXISTS `ixnolia_cron_log`;
CREATE TABLE `ixnolia_cron_log` (
  `id` VARCHAR(32) NOT NULL,
  `cron_id` VARCHAR(32) DEFAULT NULL,
  `cron_name` VARCHAR(64) DEFAULT NULL,
  `cron_impl` VARCHAR(255) DEFAULT NULL,
  `status` INT DEFAULT NULL,
  `start_time` BIGINT DEFAULT NULL,
  `end_time` BIGINT DEFAULT NULL,
  `info` TEXT,
  PRIMARY KEY (`id`),
  KEY `cron_id` (`cron_id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
-- the sequence row of cron_log exists before the first run, so jobs that start together wait on its lock
-- instead of deadlocking on the insert of a missing row (FireAccess.getId)
INSERT INTO `ixnolia_id` (`name`, `id`) VALUES ('cron_log', 0);
