package com.obvizo.v2.fragments.video;

import com.obvizo.v2.fragments.SectionPageFragment;

/** A video. */
public class VideoDetailClassicFragment extends SectionPageFragment
{
}
