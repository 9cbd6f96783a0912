/*
 * Service for articles with only the generic Service operations, keyed by String.
 */
package cms.service;

import cms.entity.Article;

import fire.service.Service;

public interface ArticleService extends Service<Article, String> {
	
}
