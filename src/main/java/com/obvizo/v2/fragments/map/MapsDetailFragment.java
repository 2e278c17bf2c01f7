package com.obvizo.v2.fragments.map;

import com.obvizo.v2.fragments.SectionPageFragment;

/** A place of a map. */
public class MapsDetailFragment extends SectionPageFragment
{
}
