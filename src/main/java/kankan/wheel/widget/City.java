package kankan.wheel.widget;

/**
 * A region (province, city or district) from assets/area.json; parentId "0" marks a province.
 */
public class City {

	private String id;
	private String name;
	private String parentId;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParentId() {
		return parentId;
	}
}
