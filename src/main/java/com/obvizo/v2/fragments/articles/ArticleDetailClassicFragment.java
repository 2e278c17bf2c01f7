package com.obvizo.v2.fragments.articles;

import com.obvizo.v2.fragments.SectionPageFragment;

/** An article. */
public class ArticleDetailClassicFragment extends SectionPageFragment
{
}
