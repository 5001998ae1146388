/*
 * Stand-in for the host program's brand names.
 */
package Appleseed.view;

public class Brand
{
    public static final String PRODUCT_NAME_FOLDER = "HOBOware";
}
