/*
 * Extends the generic content actions for the article model. Each override first runs the
 * ContentAction step and stops if it returns "error". It then loads or writes the Article that
 * shares the content's id. save and update both finish in saveArticle, which reads the content
 * left by the base class and then creates or updates the matching article. pagetitle rebuilds the
 * list of per-page titles when the page count changes.
 */
package cms.action.admin.model;

import cms.action.admin.ContentAction;
import cms.entity.Article;
import cms.entity.Content;
import cms.service.ArticleService;

import fire.FireImpl;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.List;

import ixnolia.action.Action;

/**
 * 内容模型(文章)Action
 * 
 */
public class ArticleAction extends ContentAction {
	private Article article;
	private ArticleService articleService = (ArticleService) FireImpl.getServiceImpl("cms", "articleServiceImpl");

	// --View Start
	@Override
	public String view() {
		String result = super.view();
		if ("error".equalsIgnoreCase(result)) {
			return result;
		}

		// The article row uses the same id as its content row, so the id of the content just
		// loaded finds it.
		article = (Article) articleService.get(getContent().getId());
		setAttribute("article", article);
		return result;
	}

	// --View End

	// --Add Start
	@Override
	public String add() {
		String result = super.add();
		if ("error".equalsIgnoreCase(result)) {
			return result;
		}
		return result;
	}

	// --Add End

	// --Edit Start
	@Override
	public String edit() {
		String result = super.edit();
		if ("error".equalsIgnoreCase(result)) {
			return result;
		}

		Content content = getContent();
		article = (Article) articleService.get(content.getId());
		setAttribute("article", article);

		// 采用拷贝文档,去掉老ID，界面保存时触发新增模式，而不是保存模式或更新模式
		if (Grapes.isNotEmpty(getParameter("copy"))) {
			content.setId(null);
			content.setPv(0);
			// The cleared content is stored again under "content", so the form submits with no id
			// and the copy is saved as a new document.
			setAttribute("content", content);
		}
		return result;
	}

	// --Edit End

	// --List Start
	@Override
	public String list() {
		return super.list();
	}

	// --List End

	// --Delete Start
	@Override
	public String delete() {
		// Article rows go first, using the same ids, and then the base class deletes the content
		// rows.
		articleService.delete(ids);
		return super.delete();
	}

	// --Delete End

	// --Save Start
	@Override
	public String save() {
		String result = super.save();
		if ("error".equalsIgnoreCase(result)) {
			return result;
		}
		return saveArticle();
	}

	// --Save End

	// --Update Start
	@Override
	public String update() {
		String result = super.update();
		if ("error".equalsIgnoreCase(result)) {
			return result;
		}
		return saveArticle();
	}

	// --Update End

	public String pagetitle() {
		String pageTitle = getParameter("title");
		// The list always holds size + 1 entries; a missing or non-integer size counts as 1, which
		// gives 2 titles.
		Integer page = Grapes.isInteger(getParameter("size"), 1) + 1;
		List<String> pageList = Grapes.splitList(pageTitle, Article.PAGETITLE_SEPARATOR);

		if (Grapes.isEmpty(pageList)) {
			// 空
			pageList = new ArrayList<String>();
			for (int i = 0; i < page; i++) {
				pageList.add("");
			}
		} else if (pageList.size() > page) {
			// 分页小了，要减少
			pageList = Grapes.splitList(pageTitle, Article.PAGETITLE_SEPARATOR, page);
		} else if (pageList.size() < page) {
			// 分页大了，要增加
			for (int i = pageList.size() + 1; i <= page; i++) {
				pageList.add("");
			}
		}

		setAttribute("pageList", pageList);
		setAttribute("pageSeparator", Article.PAGETITLE_SEPARATOR);
		return "pagetitle";
	}

	private String saveArticle() {
		Content content = super.getContent();
		boolean exist = false;

		// The content id is set by the base save or update that ran just before, and it also
		// replaces the inherited id field.
		id = content.getId();
		article = (Article) articleService.get(id);
		if (article == null) {
			article = new Article();
			article.setId(id);
		} else {
			exist = true;
		}
		article.setSubtitle(getParameter("subtitle"));
		article.setAuthor(getParameter("author"));
		// The word count below is taken from this cleaned text, not from the raw parameter.
		article.setContent(clearWord(getParameter("content")));
		// 内容标题
		article.setPageTitle(getParameter("pageTitle"));

		// 处理字数
		article.setWordsCount(getWordTotal(article.getContent()));

		if (exist) {
			articleService.update(article);
		} else {
			article = (Article) articleService.save(article);
		}

		// The JSON carries the content object, not the article, so callers get the shared id and
		// base fields.
		return json(Action.Status.TRUE, getMessageValue("global.success"), content);
	}
}
