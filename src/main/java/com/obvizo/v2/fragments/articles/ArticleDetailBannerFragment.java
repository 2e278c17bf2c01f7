package com.obvizo.v2.fragments.articles;

import com.obvizo.v2.fragments.SectionPageFragment;

/** An article under its banner image. */
public class ArticleDetailBannerFragment extends SectionPageFragment
{
}
