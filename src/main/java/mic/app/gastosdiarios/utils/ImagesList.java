/*
 * Holds a fixed catalogue of selectable images as two parallel lists, a text name and a drawable
 * resource id at the same index, filled once by the constructor. Callers fetch either value by
 * position, take both whole lists, or map a stored name back to its resource id. This lets a plain
 * name be saved and the matching image be recovered later.
 */
package mic.app.gastosdiarios.utils;

import java.util.ArrayList;
import java.util.List;

import mic.app.gastosdiarios.R;

public class ImagesList {

    /**
     * names and resources are parallel: entry i of one belongs with entry i of the other. add is
     * the only method that grows them, so both always have the same size.
     */
    private List<String> names = new ArrayList<>();
    private List<Integer> resources = new ArrayList<>();

    // ------------------------------------------------------------------------------------------ //

    // ---> ImagesList - CONSTRUCTOR <---
    // Lists of available images, by name and drawable resource.
    public ImagesList() {
        // Insertion order fixes each image's position, so "car_black" is position 0 and "cash" is
        // position 4; reordering or inserting here shifts the positions callers look up.
        add("car_black", R.drawable.car_black);
        add("car_blue", R.drawable.car_blue);
        add("car_red", R.drawable.car_red);
        add("car_yellow", R.drawable.car_yellow);
        add("cash", R.drawable.cash);
        add("cash_2", R.drawable.cash_2);
        add("cash_3", R.drawable.cash_3);
        add("cash_house", R.drawable.cash_house);
        add("cashbox", R.drawable.cashbox);
        add("check", R.drawable.check);
        add("backpack", R.drawable.backpack);

        add("bank_1", R.drawable.bank_1);
        add("bank_2", R.drawable.bank_2);
        add("bank_3", R.drawable.bank_3);
        add("bank_check", R.drawable.bank_check);
        add("book_1", R.drawable.book_1);
        add("book_2", R.drawable.book_2);
        add("book_3", R.drawable.book_3);
        add("building_1", R.drawable.building_1);
        add("building_2", R.drawable.building_2);
        add("building_3", R.drawable.building_3);
        add("credicard_blue", R.drawable.credicard_blue);
        add("credicard_green", R.drawable.credicard_green);
        add("credicard_red", R.drawable.credicard_red);
        add("credicard_white", R.drawable.credicard_white);
        add("credicard_yellow", R.drawable.credicard_yellow);
        add("credicard2_black", R.drawable.credicard2_black);
        add("credicard2_blue", R.drawable.credicard2_blue);
        add("credicard2_green", R.drawable.credicard2_green);
        add("credicard2_purple", R.drawable.credicard2_purple);
        add("credicard2_red", R.drawable.credicard2_red);
        add("dollars", R.drawable.dollars);
        add("home", R.drawable.home);
        add("home_2", R.drawable.home_2);
        add("industry", R.drawable.industry);
        add("loan", R.drawable.loan);
        add("loan_2", R.drawable.loan_2);
        add("money", R.drawable.money);
        add("paid", R.drawable.paid);
        add("percentage", R.drawable.percentage);
        add("person_1", R.drawable.person_1);
        add("person_2", R.drawable.person_2);
        add("person_3", R.drawable.person_3);
        add("person_4", R.drawable.person_4);
        add("person_5", R.drawable.person_5);
        add("piggy_bank", R.drawable.piggy_bank);
        add("piggy_glasses", R.drawable.piggy_glasses);
        add("purse_1", R.drawable.purse_1);
        add("purse_2", R.drawable.purse_2);
        add("purse_3", R.drawable.purse_3);
        add("safe", R.drawable.safe);
        add("suppliers", R.drawable.suppliers);
        add("tablet", R.drawable.tablet);
        add("wallet_1", R.drawable.wallet_1);
        add("wallet_2", R.drawable.wallet_2);
        add("wallet_3", R.drawable.wallet_3);
    }

    /**
     * Appends to both lists in one step so their indices stay aligned.
     */
    private void add(String name, int resource) {
        names.add(name);
        resources.add(resource);
    }

    // ---> ImagesList - METH <---

    public String getNameImage(int position) {
        // position must lie in 0..size-1, or List.get throws IndexOutOfBoundsException; the same
        // holds for getResourceImage.
        return names.get(position);
    }

    public int getResourceImage(int position) {
        return resources.get(position);
    }

    /**
     * Returns the live list rather than a copy, so a caller that adds or removes entries changes
     * this catalogue and can break its pairing with resources.
     */
    public List<String> getListNames() {
        return names;
    }

    public List<Integer> getListResources() {
        return resources;
    }

    // returns -1 when no image has the given name
    public int getResourceByName(String name) {
        // Scans linearly with equals, and the first matching name wins; for example "cash_2"
        // matches at index 5, so resources index 5 is returned. A null name never matches, since
        // equals(null) is false, so the result is -1.
        int resource = -1;
        for (int i=0; i<names.size(); i++) {
            if (names.get(i).equals(name)) {
                resource = resources.get(i);
                break;
            }
        }
        return resource;
    }

}
