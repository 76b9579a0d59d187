package de.ml.yy.physikum;

/**
 * One entry of a check box list: its name and whether it is selected.
 */
public class Model {

	private final String name;
	private boolean selected;

	public Model(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
