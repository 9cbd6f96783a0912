package grapes.pack.xml;

import grapes.Files;
import grapes.Grapes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * 操作XML
 * 
 */
public class XMLOperate implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Used by every no-document overload; it is null until the constructor parses something, or
	 * until setDocument or create sets it.
	 */
	private Document document = null;

	/**
	 * 构造函数
	 */
	public XMLOperate() {

	}

	/**
	 * 构造函数
	 * 
	 * @param xml
	 */
	public XMLOperate(Object xml) {
		super();
		// Empty input, or an object that is none of the three handled types, leaves the document
		// null.
		if (Grapes.isEmpty(xml)) {
			return;
		}
		if (xml instanceof InputStream) {
			this.document = this.readStream((InputStream) xml);
		} else if (xml instanceof File) {
			this.document = readFile((File) xml);
		} else if (xml instanceof String) {
			if (Grapes.startsWithIgnoreCase((String) xml, "http://") || Grapes.startsWithIgnoreCase((String) xml, "https://")) {
				this.document = this.readURL((String) xml);
			} else {
				this.document = this.readText((String) xml);
			}
		}
		// Only reported, not thrown; getRoot on this instance would then throw
		// NullPointerException.
		if (Grapes.isEmpty(this.document)) {
			System.err.println("XML Error.");
		}
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return this.document;
	}

	public Element getRoot() {
		return document.getRootElement();
	}

	/**
	 * 创建不加载外部实体的读取器
	 * 
	 * @return
	 */
	private static SAXReader newReader() {
		// Turns off external general entities, external parameter entities and loading external
		// DTDs. They are set in order inside one try, so if the parser rejects one feature the
		// exception is printed, the rest are skipped, and the reader is still returned.
		SAXReader saxReader = new SAXReader();
		try {
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			System.err.println(e);
		}
		return saxReader;
	}

	/**
	 * 从URL读取文档
	 * 
	 * @param url
	 * @return
	 */
	public Document readURL(String url) {
		if (Grapes.isEmpty(url)) {
			return null;
		}
		SAXReader saxReader;
		try {
			saxReader = newReader();
			// new URL throws MalformedURLException for an unknown protocol; both failures print
			// and fall through to null.
			return saxReader.read(new URL(url));
		} catch (MalformedURLException e) {
			System.err.println(e);
		} catch (DocumentException e) {
			System.err.println(e);
		}
		return null;
	}

	/**
	 * 将字符串转化为XML文档对象
	 * 
	 * @param str
	 * @return
	 */
	public Document readText(String str) {
		if (Grapes.isEmpty(str)) {
			return null;
		}
		try {
			return newReader().read(new StringReader(str));
		} catch (Exception e) {
			System.err.println(e);
			return null;
		}
	}

	/**
	 * 从文件读取
	 * 
	 * @param xmlFile
	 * @return
	 */
	public Document readFile(File xmlFile) {
		// A missing file prints its absolute path and returns null without calling the parser.
		if (xmlFile.exists()) {
			SAXReader saxReader;
			try {
				saxReader = newReader();
				return saxReader.read(xmlFile);
			} catch (Exception e) {
				System.err.println(e);
				return null;
			}
		}
		System.err.println("This file is not exist[" + xmlFile.getAbsolutePath() + "]");
		return null;
	}

	/**
	 * 从流读取
	 * 
	 * @param in
	 * @return
	 */
	public Document readStream(InputStream in) {
		if (Grapes.isEmpty(in)) {
			return null;
		}
		try {
			SAXReader saxReader = newReader();
			return saxReader.read(in);
		} catch (Exception e) {
			System.err.println(e);
			return null;
		} finally {
			try {
				// The stream is closed on success and on failure alike, so the caller must not
				// reuse it.
				in.close();
			} catch (IOException e) {
				System.err.println(e);
			}
		}
	}

	/**
	 * 创建
	 * 
	 * @param documentName
	 * @return
	 */
	public Document create(String documentName) {
		if (Grapes.isEmpty(documentName)) {
			// A blank name gives a root element called "ixnolia". Any document already held is
			// replaced.
			documentName = "ixnolia";
		}
		try {
			document = DocumentHelper.createDocument();
			// If addElement throws, for example on an invalid name, the new empty document without
			// a root is kept and returned.
			document.addElement(documentName);
		} catch (Exception e) {
			System.err.println(e);
		}
		return document;
	}

	/**
	 * 创建
	 * 
	 * @return
	 */
	public Document create() {
		return create(null);
	}

	/**
	 * 保存XML到文件
	 * 
	 * @param document
	 * @param xmlFile
	 * @param charset
	 */
	public boolean save(Document document, File xmlFile, String charset) {
		if (Grapes.isEmpty(charset)) {
			// A blank charset falls back to Grapes.CHARSET; the charset sets both the declared and
			// the written encoding of the pretty-printed output.
			charset = Grapes.CHARSET;
		}
		FileOutputStream fos = null;
		try {
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding(charset);
			fos = new FileOutputStream(xmlFile);
			XMLWriter output = new XMLWriter(fos, format);
			output.write(document);
			output.close();
		} catch (Exception e) {
			System.err.println(e);
			// Any failure while opening or writing gives false; true means the writer finished
			// without an exception.
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					System.err.println(e);
				}
			}
		}
		return true;
	}

	/**
	 * 保存XML到文件
	 * 
	 * @param document
	 * @param path
	 * @param charset
	 */
	public boolean save(Document document, String path, String charset) {
		File xmlfile = new File(path);
		if (!xmlfile.exists()) {
			// Files.isCreateFile is called first when the path does not exist; its result is not
			// checked, and a failure shows up as false from the save below.
			Files.isCreateFile(path);
		}
		return save(document, xmlfile, charset);
	}

	/**
	 * 保存XML到文件
	 * 
	 * @param xmlFile
	 * @param charset
	 */
	public boolean save(File xmlFile, String charset) {
		// These overloads save the held document; the ones without a charset pass null, which
		// selects the default.
		return this.save(document, xmlFile, charset);
	}

	/**
	 * 保存XML到文件
	 * 
	 * @param path
	 * @param charset
	 */
	public boolean save(String path, String charset) {
		return this.save(document, path, charset);
	}

	/**
	 * 保存XML到文件
	 * 
	 * @param xmlFile
	 * @return
	 */
	public boolean save(File xmlFile) {
		return this.save(document, xmlFile, null);
	}

	/**
	 * 保存XML到文件
	 * 
	 * @param path
	 * @return
	 */
	public boolean save(String path) {
		return this.save(document, path, null);
	}

	/**
	 * 打印为字符串
	 * 
	 * @param document
	 * @param charset
	 * @return
	 */
	public String print(Document document, String charset) {
		if (Grapes.isEmpty(charset)) {
			charset = Grapes.CHARSET;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding(charset);
			XMLWriter output = new XMLWriter(out, format);
			output.write(document);
			output.close();
			// The bytes are decoded with the same charset they were written in, so the string
			// matches the encoding named in its declaration.
			return out.toString(charset);
		} catch (Exception e) {
			System.err.println(e);
			return null;
		}
	}

	/**
	 * 打印为字符串
	 * 
	 * @param charset
	 * @return
	 */
	public String print(String charset) {
		return print(this.document, charset);
	}

	/**
	 * 打印为字符串
	 * 
	 * @return
	 */
	public String print() {
		return print(this.document, null);
	}

	public Document getDocument(String xml) {
		try {
			// Unlike readText there is no empty check and only DocumentException is caught,
			// printed as a stack trace; a null string makes the StringReader throw
			// NullPointerException to the caller.
			return newReader().read(new StringReader(xml));
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据节点查询
	 * 
	 * @param xpath
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public List selectNodes(String xpath) {
		try {
			// Returns null when the query fails, for example on a bad expression or a null
			// document.
			return document.selectNodes(xpath);
		} catch (Exception e) {
			System.err.println(e);
			return null;
		}
	}

	/**
	 * 根据节点查询
	 * 
	 * @param xpath
	 * @return
	 */
	public Object selectNode(String xpath) {
		try {
			// Returns the first match or null; a null list from selectNodes throws here and is
			// caught, also giving null.
			Iterator<?> list = selectNodes(xpath).iterator();
			while (list.hasNext()) {
				return list.next();
			}
		} catch (Exception e) {
			System.err.println(e);
			return null;
		}
		return null;
	}

	/**
	 * 取值
	 * 
	 * @param node
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String getValue(Object node) {
		try {
			if (node instanceof Element) {
				return ((Element) node).getText();
			} else if (node instanceof Attribute) {
				return ((Attribute) node).getValue();
			} else if (node instanceof String) {
				// A string is treated as an XPath. With "/@" every match is read as an attribute,
				// otherwise as an element, and the result is the list's toString, e.g. "[id=1,
				// id=2]". Element collection stops at the first match that has children. A match
				// of the other kind throws ClassCastException, which gives null.
				List<?> list = null;
				Iterator<Object> it = selectNodes((String) node).iterator();
				if (Grapes.contains((String) node, "/@")) {
					list = new ArrayList<String>();
					while (it.hasNext()) {
						Attribute x = (Attribute) it.next();
						((List<String>) list).add(x.getName() + "=" + x.getValue());
					}
				} else {
					list = new ArrayList<String>();
					while (it.hasNext()) {
						Element e = (Element) it.next();
						if (getChildNodes(e).size() > 0) {
							break;
						}
						((List<String>) list).add(e.getName() + "=" + e.getText());
					}
				}
				return list.toString();
			}
		} catch (Exception e) {
			System.err.println(e);
			return null;
		}
		return null;
	}

	/**
	 * 查找子节点
	 * 
	 * @param element
	 * @param name
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Element> getChildNodes(Element element, String name) {
		try {
			// A blank name returns all child elements; otherwise only children with that name.
			if (Grapes.isNotEmpty(name)) {
				return element.elements(name);
			}
			return element.elements();
		} catch (Exception e) {
			System.err.println(e);
			return null;
		}
	}

	/**
	 * 查找子节点
	 * 
	 * @param element
	 * @return
	 */
	public List<Element> getChildNodes(Element element) {
		try {
			return getChildNodes(element, null);
		} catch (Exception e) {
			System.err.println(e);
			return null;
		}
	}

	/**
	 * 查找Attribute
	 * 
	 * @param element
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Attribute> getAttributes(Element element) {
		try {
			return element.attributes();
		} catch (Exception e) {
			System.err.println(e);
			return null;
		}
	}

	/**
	 * 增加节点
	 * 
	 * @param element
	 * @param name
	 * @param value
	 * @param cdata
	 * @return
	 */
	public Element addNode(Element element, String name, String value, boolean cdata) {
		try {
			// Returns the parent, not the new child. A blank name adds nothing, a blank value adds
			// an empty element, and cdata chooses a CDATA section over plain text.
			if (Grapes.isEmpty(name)) {
				return element;
			}
			Element e = element.addElement(name);
			if (Grapes.isNotEmpty(value)) {
				if (cdata) {
					e.addCDATA(value);
				} else {
					e.addText(value);
				}
			}
		} catch (Exception e) {
			return element;
		}
		return element;
	}

	/**
	 * 增加节点
	 * 
	 * @param element
	 * @param name
	 * @param value
	 * @return
	 */
	public Element addNode(Element element, String name, String value) {
		return this.addNode(element, name, value, false);
	}

	/**
	 * 增加节点
	 * 
	 * @param xpath
	 * @param name
	 * @param value
	 * @return
	 */
	public Element addNode(String xpath, String name, String value) {
		// With no match, selectNode gives null, the add throws inside the try, and null comes
		// back.
		return this.addNode((Element) selectNode(xpath), name, value);
	}

	/**
	 * 修改节点
	 * 
	 * @param element
	 * @param value
	 * @return
	 */
	public Element setNode(Element element, String value) {
		try {
			// Elements with children are left untouched, and a blank value is ignored, so this
			// cannot clear existing text.
			if (element.elements().size() > 0) {
				return element;
			}
			if (Grapes.isNotEmpty(value)) {
				element.setText(value);
			}
		} catch (Exception e) {
			return element;
		}
		return element;
	}

	/**
	 * 修改节点
	 * 
	 * @param xpath
	 * @param value
	 * @return
	 */
	public Element setNode(String xpath, String value) {
		return setNode((Element) selectNode(xpath), value);
	}

	/**
	 * 删除节点
	 * 
	 * @param element
	 * @return
	 */
	public static Element delNode(Element element) {
		try {
			// Returns the parent after removal. An element without a parent, such as the root,
			// makes getParent null, so the remove throws and the element comes back unchanged.
			Element parent = element.getParent();
			parent.remove(element);
			return parent;
		} catch (Exception e) {
			return element;
		}
	}

	/**
	 * 删除节点
	 * 
	 * @param xpath
	 * @return
	 */
	public Element delNode(String xpath) {
		return delNode((Element) selectNode(xpath));
	}

	/**
	 * 增加属性
	 * 
	 * @param element
	 * @param name
	 * @param value
	 * @return
	 */
	public Element addAttribute(Element element, String name, String value) {
		try {
			if (Grapes.isEmpty(name)) {
				return element;
			}
			element.addAttribute(name, value);
		} catch (Exception e) {
			return element;
		}
		return element;
	}

	/**
	 * 增加属性
	 * 
	 * @param xpath
	 * @param name
	 * @param value
	 * @return
	 */
	public Element addAttribute(String xpath, String name, String value) {
		return addAttribute((Element) selectNode(xpath), name, value);
	}

	/**
	 * 修改属性
	 * 
	 * @param element
	 * @param name
	 * @param value
	 * @return
	 */
	public Element setAttribute(Element element, String name, String value) {
		try {
			// A missing attribute makes attribute(name) null; the exception is caught, so nothing
			// is created and the element is returned unchanged.
			element.attribute(name).setValue(value);
		} catch (Exception e) {
			return element;
		}
		return element;
	}

	/**
	 * 修改属性
	 * 
	 * @param xpath
	 * @param name
	 * @param value
	 * @return
	 */
	public Element setAttribute(String xpath, String name, String value) {
		return setAttribute((Element) selectNode(xpath), name, value);
	}

	/**
	 * 删除属性
	 * 
	 * @param element
	 * @param name
	 * @return
	 */
	public Element delAttribute(Element element, String name) {
		try {
			element.remove(element.attribute(name));
		} catch (Exception e) {
			return element;
		}
		return element;
	}

	/**
	 * 删除属性
	 * 
	 * @param xpath
	 * @param name
	 * @return
	 */
	public Element delAttribute(String xpath, String name) {
		return delAttribute((Element) selectNode(xpath), name);
	}

	/**
	 * 删除属性
	 * 
	 * @param element
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Element delAllAttribute(Element element) {
		try {
			// iterate over a copy, removing from the live list would break its iterator
			for (Iterator<?> it = new ArrayList<Object>(element.attributes()).iterator(); it.hasNext();) {
				element.remove((Attribute) it.next());
			}
		} catch (Exception e) {
			return element;
		}
		return element;
	}

	/**
	 * 删除属性
	 * 
	 * @param xpath
	 * @return
	 */
	public Element delAllAttribute(String xpath, String name) {
		// Removes every attribute of the first match; the name argument plays no part.
		return delAllAttribute((Element) selectNode(xpath));
	}

}
