/*
 * Builds a four-item multi-select model for the wired listbox, preselects the last two items, and
 * drops the fourth item when the listbox is clicked.
 */
package com.melvevo.zk.bug;

import java.util.Arrays;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Window;

public class ListboxComposer extends SelectorComposer<Window> {

	private static final long serialVersionUID = 7623677116800973633L;

	private static final String ITEM1 = "ITEM1";
	private static final String ITEM2 = "ITEM2";
	private static final String ITEM3 = "ITEM3";
	private static final String ITEM4 = "ITEM4";

	@Wire
	private Listbox buggyremove;

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		// The super call wires buggyremove, so it must run before that field is used below.
		super.doAfterCompose(comp);

		final ListModelList<String> model = new ListModelList<String>();
		model.setMultiple(true);
		model.add(ITEM1);
		model.add(ITEM2);
		model.add(ITEM3);
		model.add(ITEM4);
		buggyremove.setModel(model);
		// Keeping two items selected needs setMultiple(true) above; here ITEM3 and ITEM4 end up
		// selected.
		model.setSelection(Arrays.asList(ITEM3, ITEM4));


	}

	@Listen("onClick = #buggyremove")
    public void doRemove(Event event) {
        // The model is always the ListModelList set in doAfterCompose, so this cast
        // holds.
        final ListModelList<String> sourceModel = (ListModelList<String>)buggyremove.<String>getModel();
        // Only the first click removes anything; once ITEM4 is gone, later calls find no match and
        // leave the model unchanged.
        sourceModel.remove(ITEM4);
    }

}
