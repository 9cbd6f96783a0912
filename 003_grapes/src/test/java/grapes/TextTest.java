/*
 * Checks UBB to HTML conversion, tag extraction, gzip text packing, and property lookup from
 * Chinese and English message bundles.
 */
package grapes;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Locale;

import org.junit.Test;

import grapes.pack.xml.XMLConvert;
import grapes.tag.Tag;
import grapes.tag.TagHtml;
import grapes.ubb.UBBTag;

public class TextTest {

	@Test
	public void ubbToHtml() {
		// One input mixes a url tag, an img tag, a bare address and bold text; the bare address
		// must become a link, and the url tag's address must not be linked twice.
		String html = new UBBTag().getConverter("[url=http://a.example/x]A[/url] [img]http://a.example/p.png[/img] see http://b.example/y [b]B[/b]");
		assertTrue(html, html.contains("<a href=\"http://a.example/x\" target=\"_blank\">A</a>"));
		assertTrue(html, html.contains("src=\"http://a.example/p.png\""));
		assertTrue(html, html.contains("<a href=\"http://b.example/y\" target=\"_blank\">http://b.example/y</a>"));
		assertTrue(html, html.contains("<b>B</b>"));
		// A javascript: link target is expected to be replaced by #; the regex pulls out just the
		// href value.
		assertEquals("#", new UBBTag().getConverter("[url=javascript:alert(1)]x[/url]").replaceAll(".*href=\"([^\"]*)\".*", "$1"));
	}

	@Test
	public void extractTags() {
		// Only tags named a are returned, with attributes in a map and the inner text as body.
		List<Tag> tags = TagHtml.getBodyTag("<p>x</p><a href=\"/u\" class=\"c\">link</a>", "a");
		assertEquals(1, tags.size());
		assertEquals("a", tags.get(0).getName());
		assertEquals("/u", tags.get(0).getAttribute().get("href"));
		assertEquals("link", tags.get(0).getBody());
		assertEquals("img", TagHtml.getSimpleTag("<img src=\"a.png\"/>").get(0).getName());
	}

	@Test
	public void gzipRoundTrip() {
		String text = "grapes grapes grapes 中文";
		String packed = Grapes.gzip(text);
		// The packed form is text that differs from the input and unpacks back to it, Chinese
		// included.
		assertNotEquals(text, packed);
		assertEquals(text, Grapes.ungzip(packed));
	}

	@Test
	public void properLookup() {
		Proper proper = new Proper("msg*", Locale.SIMPLIFIED_CHINESE);
		// The argument fills a placeholder in the message for the key hello.
		assertEquals("你好 世界", proper.getValue("hello", "世界"));
		// A key with no message comes back as the key itself, in both lookups.
		assertEquals("missing", proper.getValue("missing"));
		ProperXML xml = new ProperXML("msgx*", Locale.US);
		assertEquals("Hello Ann", xml.getValue("user.hello", new Object[] { "Ann" }));
		assertEquals("user.none", xml.getValue("user.none"));
		XMLConvert a = new XMLConvert("<a><b>1</b></a>");
		// A second converter is built before the first is read, so the check fails if converters
		// share their maps.
		new XMLConvert("<c><d>2</d></c>");
		assertEquals("1", a.getMap().get("b"));
	}
}
