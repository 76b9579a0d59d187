/*
 * Holds one pie slice's color, count, label and percent as public fields.
 */
package de.ml.yy.physikum;

public class view_pie_item
{

    public int Color;
    public int Count;
    public String Label;
    public float Percent;

    public view_pie_item()
    {
    	super();
    }

}
