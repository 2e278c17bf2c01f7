package com.obvizo.v2.fragments.about;

import com.obvizo.v2.fragments.SectionPageFragment;

/** An about section shown as a list. */
public class AboutListClassic extends SectionPageFragment
{
}
