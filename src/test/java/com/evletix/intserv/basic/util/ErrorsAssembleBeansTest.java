/*
 * Checks three helpers. Errors keeps only the latest pushed error and renders it as an HTML table
 * row. Assemble joins appended elements with configurable separators and an optional prefix. This
 * package's BeanUtilsBean handles null differently from commons BeanUtilsBean2.
 */
package com.evletix.intserv.basic.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evletix.intserv.basic.beanutils.BeanUtilsBean;
import com.evletix.intserv.basic.util.exception.Errors;
import com.evletix.intserv.basic.util.report.Assemble;

import org.apache.commons.beanutils.BeanUtilsBean2;
import org.junit.Test;

public class ErrorsAssembleBeansTest {

    @Test
    public void errorsHoldOneErrorAndRenderIt() {
        Errors errors = new Errors();
        // With nothing pushed, the HTML is an empty string rather than an empty table.
        assertEquals("", errors.getHtml());
        errors.push(12, "first");
        errors.push(34, "timeout");
        // Two pushes still give 1, and getError shows only the later one as message(code); the
        // first push is gone.
        assertEquals(1, errors.hasError());
        assertEquals("timeout(34)", errors.getError());
        String row = "  <tr>\n    <td align=\"left\" width=50><font color=\"red\">34</font></td>\n"
                + "    <td align=\"left\"><font color=\"red\">timeout</font></td>\n  </tr>\n</table>\n";
        assertEquals("<table class=\"clsTabbedPane\">\n" + row, errors.getHtml());
        // The width argument only adds a width attribute to the table tag and leaves the row
        // unchanged.
        assertEquals("<table class=\"clsTabbedPane\" width=\"80%\">\n" + row, errors.getHtml("80%"));
        errors.clear();
        assertEquals(0, errors.hasError());
        assertEquals("", errors.getHtml("80%"));
    }

    @Test
    public void assembleIntegratesWithSymbolAndCouplings() throws Exception {
        Assemble a = new Assemble();
        // Before any append, both the joined text and the element array are null.
        assertNull(a.integrate(null));
        assertNull(a.elementPile());
        // append returns the element count after adding.
        assertEquals(1, a.append("x"));
        assertEquals(2, a.append("y"));
        a.element_coupling = ",";
        // With a null argument and no symbol, the elements are joined by element_coupling alone.
        assertEquals("x,y", a.integrate(null));
        a.symbol = "t";
        // An empty argument falls back to symbol, which is joined to each element by a dot while
        // lodge_coupling is unset.
        assertEquals("t.x,t.y", a.integrate(""));
        a.lodge_coupling = "_";
        // A non-empty argument wins over symbol, and lodge_coupling "_" replaces the dot.
        assertEquals("s_x,s_y", a.integrate("s"));
        assertArrayEquals(new String[] {"x", "y"}, a.elementPile());
        a.clear();
        // clear empties the elements, so the count restarts at 1.
        assertEquals(1, a.append("z"));
        assertEquals("z", a.elementAt(0));
    }

    public static class Bean {
        private Integer num = 5;
        public Integer getNum() { return num; }
        public void setNum(Integer num) { this.num = num; }
    }

    @Test
    public void beanUtilsBeanLeavesNullUnconverted() throws Exception {
        Bean bean = new Bean();
        // Null replaces the initial 5 with null, and the string "12" is converted to Integer 12.
        new BeanUtilsBean().setProperty(bean, "num", null);
        assertNull(bean.getNum());
        new BeanUtilsBean().setProperty(bean, "num", "12");
        assertEquals(Integer.valueOf(12), bean.getNum());
        new BeanUtilsBean2().setProperty(bean, "num", null); // the parent converts null to 0
        assertEquals(Integer.valueOf(0), bean.getNum());
    }
}
