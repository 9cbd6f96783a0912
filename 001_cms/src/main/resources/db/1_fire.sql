-- fire: id sequence (FireAccess.getId): one row per table, `name` = table name without prefix, `id` = last id given out
DROP TABLE IF EXISTS `ixnolia_id`;
CREATE TABLE `ixnolia_id` (
  `id` BIGINT NOT NULL DEFAULT 0,
  `name` VARCHAR(64) NOT NULL,
  PRIMARY KEY (`name`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
