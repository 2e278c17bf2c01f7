package com.obvizo.v2.fragments.about;

import com.obvizo.v2.fragments.SectionPageFragment;

/** An about section under its image. */
public class AboutListImage extends SectionPageFragment
{
}
