package com.obvizo.v2.fragments.video;

import com.obvizo.v2.fragments.SectionPageFragment;

/** A video under its banner image. */
public class VideoDetailBannerFragment extends SectionPageFragment
{
}
