/*
 * Checks the MySQL tools of the fire package against one live table. A class-level setup writes a
 * small SQL script into a temporary folder and imports it. Each test then exports the table as
 * SQL, as an HTML dictionary or as generated Java sources, and inspects the files written. A
 * class-level teardown drops the table. The tests rely on the database behind
 * FireBuild.getInstance(), and on :prefix in statements standing for ixnolia_ when the name
 * IxnoLia is used.
 */
package fire.sql.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fire.FireAccess;
import fire.FireBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * MySQLImport loads a script; MySQLExport, MySQLDict and MySQLBean read the loaded table back.
 */
public class MySQLToolsTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void importScript() throws Exception {
		File sql = folder.newFile("demo.sql");
		// The script holds a comment line, a drop, a create with column defaults and comments, and
		// one insert that leaves hits and note unset.
		Files.write(sql.toPath(), ("-- demo\n"
				+ "DROP TABLE IF EXISTS `:prefixdemo_tool`;\n"
				+ "CREATE TABLE `:prefixdemo_tool` (\n"
				+ "  `id` VARCHAR(32) NOT NULL COMMENT '编号',\n"
				+ "  `title` VARCHAR(50) DEFAULT 'none' COMMENT '标题',\n"
				+ "  `hits` INT DEFAULT 0 COMMENT '点击',\n"
				+ "  `note` VARCHAR(20) COMMENT '备注',\n"
				+ "  PRIMARY KEY (`id`)\n"
				+ ") ENGINE=InnoDB COMMENT='演示';\n"
				+ "INSERT INTO `:prefixdemo_tool` (`id`, `title`) VALUES ('1', 'hello');\n").getBytes(StandardCharsets.UTF_8));
		// Runs the script with the prefix name IxnoLia; importLoadsFile expects the table
		// afterwards under the literal name ixnolia_demo_tool.
		new MySQLImport().read("IxnoLia", sql.getPath());
	}

	@AfterClass
	public static void dropTable() {
		FireAccess access = FireBuild.getInstance().getAccess();
		// Drops through the same :prefix placeholder, so it removes the table the import made.
		access.createSQL("drop table `:prefixdemo_tool`").executeUpdate();
		access.close();
	}

	/**
	 * Returns the text of the only file the tool wrote into dir, and fails the test if it wrote
	 * none or more than one.
	 */
	private static String read(File dir) throws Exception {
		File[] files = dir.listFiles();
		assertEquals(1, files.length);
		return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void importLoadsFile() {
		FireAccess access = FireBuild.getInstance().getAccess();
		assertEquals("hello", access.createSQL("select `title` from `ixnolia_demo_tool` where `id` = :id").setParameter("id", "1").unresult());
		access.close();
	}

	@Test
	public void exportWritesCreateTable() throws Exception {
		File dir = folder.newFolder();
		MySQLExport export = new MySQLExport("IxnoLia");
		// Parses the unprefixed name demo_tool; the export is expected to add the prefix back in
		// the CREATE TABLE line.
		export.parseTable("demo_tool", null, "演示");
		export.save(dir.getPath());
		String text = read(new File(dir, "sql"));
		assertTrue(text, text.contains("CREATE TABLE `ixnolia_demo_tool` ("));
		assertTrue(text, text.contains("`title` varchar(50) default 'none' COMMENT '标题'"));
		// note was declared without a default, so the export is expected to write default NULL;
		// type names come out in lower case.
		assertTrue(text, text.contains("`note` varchar(20) default NULL COMMENT '备注'"));
		assertTrue(text, text.contains("COMMENT='演示';"));
	}

	@Test
	public void dictWritesHtml() throws Exception {
		File dir = folder.newFolder();
		MySQLDict dict = new MySQLDict("IxnoLia");
		dict.parseTable("demo_tool", "演示");
		dict.save(dir.getPath());
		// The dictionary is written under a dict subfolder, as the SQL export is under sql.
		String text = read(new File(dir, "dict"));
		assertTrue(text, text.contains("demo_tool：演示"));
		assertTrue(text, text.contains("标题"));
	}

	@Test
	public void beanGeneratesSources() throws Exception {
		File dir = folder.newFolder();
		// Generates into dir; entity, dao, dao/impl, service and service/impl subfolders are
		// expected, with the class name DemoTool built from demo_tool.
		new MySQLBean().parseTable("IxnoLia", "demo", "demo_tool", "演示", null, dir.getPath());
		String entity = read(new File(dir, "entity"));
		assertTrue(entity, entity.contains("public class DemoTool extends Entity"));
		// The INT column hits is expected as an Integer field.
		assertTrue(entity, entity.contains("Integer hits"));
		for (String path : new String[] { "dao/DemoToolDao.java", "dao/impl/DemoToolDaoImpl.java", "service/DemoToolService.java", "service/impl/DemoToolServiceImpl.java" }) {
			assertTrue(path, new File(dir, path).isFile());
		}
	}
}
