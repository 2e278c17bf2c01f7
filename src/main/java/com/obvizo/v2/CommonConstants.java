package com.obvizo.v2;

public class CommonConstants
{
    /** Date pattern of the page's date line, such as "18 December 2026". */
    public static final String DATE_OUTPUT_FORMATTER_GB_DATETXT4 = "d MMMM yyyy";
}
