/*
 * Stand-in for the host program's document filter: refuses text past a maximum length.
 */
package Appleseed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class DocumentSizeFilter extends DocumentFilter
{
    private int m_nMaxCharacters;

    public DocumentSizeFilter(int maxCharacters)
    {
        m_nMaxCharacters = maxCharacters;
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
    {
        replace(fb, offset, 0, text, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
    {
        int added = (text == null) ? 0 : text.length();
        if (fb.getDocument().getLength() - length + added <= m_nMaxCharacters)
        {
            super.replace(fb, offset, length, text, attrs);
        }
    }
}
