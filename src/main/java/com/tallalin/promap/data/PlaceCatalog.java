/*
 * Holds the place categories as parallel tables behind one lazily created instance. A category is
 * a row position: row i of the label table, icon i and marker i all describe the same category,
 * and DashboardFragment reads labels and icons by that position. The three tables have 60 entries
 * each, so adding, removing or reordering a category means editing all three at the same position.
 * A separate list of twelve drawables has no such alignment. The getters hand out the arrays
 * themselves, so every caller shares one copy.
 */
package com.tallalin.promap.data;

import com.tallalin.promap.R;

public class PlaceCatalog {

  /**
   * Static, so the tables are built once per process rather than once per caller.
   */
  private static PlaceCatalog instance;

  /**
   * Each row is {label, key}: column 0 is the text shown under a grid tile and column 1 is a
   * lowercase key. The row index is the id that DashboardFragment reads back from the selected
   * positions stored in AppPrefs.
   */
  private String[][] placeTypes = {
      {"ATM", "atm"},
      {"Airport", "airport"},
      {"Art Gallery", "art_gallery"},
      {"Bank", "bank"},
      {"Bar", "bar"},
      {"Beauty Salon", "beauty_salon"},
      {"Book Store", "book_store"},
      {"Bus Station", "bus_station"},
      {"Cafe", "cafe"},
      {"Car Rental", "car_rental"},
      {"Car Repair", "car_repair"},
      {"Car Wash", "car_wash"},
      {"Casino", "casino"},
      {"Church", "church"},
      {"Clothing Store", "clothing_store"},
      {"Convenience Store", "convenience_store"},
      {"Court House", "courthouse"},
      {"Dentist", "dentist"},
      {"Department Store", "department_store"},
      {"Doctor", "doctor"},
      {"Electrician", "electrician"},
      {"Electronics Store", "electronics_store"},
      {"Embassy", "embassy"},
      {"Fire Station", "fire_station"},
      {"Furniture Store", "furniture_store"},
      {"Gas Station", "gas_station"},
      {"Gym", "gym"},
      {"Hardware Store", "hardware_store"},
      {"Hospital", "hospital"},
      {"Hindu Temple", "hindu_temple"},
      {"Insurance Agency", "insurance_agency"},
      {"Jewelry Store", "jewelry_store"},
      {"Laundry", "laundry"},
      {"Lawyer", "lawyer"},
      {"Library", "library"},
      {"Liquor Store", "liquor_store"},
      {"Local Government Office", "local_government_office"},
      {"Mosque", "mosque"},
      {"Movie Theater", "movie_theater"},
      {"Museum", "museum"},
      {"Night Club", "night_club"},
      {"Painter", "painter"},
      {"Park", "park"},
      {"Parking", "parking"},
      {"Pharmacy", "pharmacy"},
      {"Post Office", "post_office"},
      {"Police Station", "police"},
      {"Real Estate Agency", "real_estate_agency"},
      {"Restaurant", "restaurant"},
      {"School", "school"},
      {"Shopping Mall", "shopping_mall"},
      {"Spa", "spa"},
      {"Stadium", "stadium"},
      {"Store", "store"},
      {"Subway Station", "subway_station"},
      {"Super Market", "supermarket"},
      {"Taxi Stand", "taxi_stand"},
      {"Train Station", "train_station"},
      {"Travel Agency", "travel_agency"},
      {"Zoo", "zoo"}
  };

  /**
   * List icon for each row of placeTypes, in the same order and of the same length;
   * DashboardFragment builds each grid tile from placeTypes[i][0] and iconResIds[i], so a shorter
   * array would throw an index error for the last rows.
   */
  private int[] iconResIds = {
      R.drawable.ic_atm,
      R.drawable.ic_airport,
      R.drawable.ic_art_gallery,
      R.drawable.ic_bank,
      R.drawable.ic_bar,
      R.drawable.ic_beauty_salon,
      R.drawable.ic_book_store,
      R.drawable.ic_bus_station,
      R.drawable.ic_cafe,
      R.drawable.ic_car_rental,
      R.drawable.ic_car_repair,
      R.drawable.ic_car_wash,
      R.drawable.ic_casino,
      R.drawable.ic_church,
      R.drawable.ic_clothing_store,
      R.drawable.ic_convenience_store,
      R.drawable.ic_court_house,
      R.drawable.ic_dentist,
      R.drawable.ic_departmental_store,
      R.drawable.ic_doctor,
      R.drawable.ic_electrician,
      R.drawable.ic_electronic_store,
      R.drawable.ic_embassy,
      R.drawable.ic_fire_station,
      R.drawable.ic_furniture_store,
      R.drawable.ic_gas_station,
      R.drawable.ic_gym,
      R.drawable.ic_hardware_store,
      R.drawable.ic_hospital,
      R.drawable.ic_hindu_temple,
      R.drawable.ic_insurance_agency,
      R.drawable.ic_jewelary,
      R.drawable.ic_laundry,
      R.drawable.ic_lawyer,
      R.drawable.ic_library,
      R.drawable.ic_liqure_store,
      R.drawable.ic_liqure_store,
      R.drawable.ic_mosque,
      R.drawable.ic_movie_theater,
      R.drawable.ic_movie_theater,
      R.drawable.ic_night_clud,
      R.drawable.ic_painter,
      R.drawable.ic_park,
      R.drawable.ic_car_parking,
      R.drawable.ic_pharmacy,
      R.drawable.ic_post_office,
      R.drawable.ic_police,
      R.drawable.ic_real_estate_agency,
      R.drawable.ic_restaurent,
      R.drawable.ic_school,
      R.drawable.ic_shopping_mall,
      R.drawable.ic_spa,
      R.drawable.ic_stadium,
      R.drawable.ic_store,
      R.drawable.ic_subway_station,
      R.drawable.ic_supermarket,
      R.drawable.ic_taxi_stand,
      R.drawable.ic_train_station,
      R.drawable.ic_travel_agency,
      R.drawable.ic_zoo,
  };

  /**
   * Map marker drawable for each row of placeTypes, again 60 entries in the same order, so
   * markerResIds[i] belongs with placeTypes[i].
   */
  private int[] markerResIds = {
      R.drawable.marker_atm,
      R.drawable.marker_airport,
      R.drawable.marker_art_gallery,
      R.drawable.marker_bank,
      R.drawable.marker_bar,
      R.drawable.marker_beauty_salon,
      R.drawable.marker_book_store,
      R.drawable.marker_bus_station,
      R.drawable.marker_cafe,
      R.drawable.marker_car_rental,
      R.drawable.marker_car_repair,
      R.drawable.marker_car_wash,
      R.drawable.marker_casino,
      R.drawable.marker_church,
      R.drawable.marker_cloathing_store,
      R.drawable.marker_cloathing_store,
      R.drawable.marker_courthouse,
      R.drawable.marker_dentist,
      R.drawable.marker_department_store,
      R.drawable.marker_doctor,
      R.drawable.marker_electrician,
      R.drawable.marker_electronics_store,
      R.drawable.marker_enbassy,
      R.drawable.marker_fire_station,
      R.drawable.marker_furniture_store,
      R.drawable.marker_gas_station,
      R.drawable.marker_gym,
      R.drawable.marker_gym,
      R.drawable.marker_hospital,
      R.drawable.marker_hindu_temple,
      R.drawable.marker_insurance_agency,
      R.drawable.marker_jewelry_store,
      R.drawable.marker_laundry,
      R.drawable.marker_lawyer,
      R.drawable.marker_library,
      R.drawable.marker_liquor_store,
      R.drawable.marker_local_govt_office,
      R.drawable.marker_mosque,
      R.drawable.marker_movie_theater,
      R.drawable.marker_museum,
      R.drawable.marker_night_club,
      R.drawable.marker_painter,
      R.drawable.marker_park,
      R.drawable.marker_car_parking,
      R.drawable.marker_pharmacy,
      R.drawable.marker_post_office,
      R.drawable.marker_police,
      R.drawable.marker_real_estate_agency,
      R.drawable.marker_restaurant,
      R.drawable.marker_school,
      R.drawable.marker_shopping_mall,
      R.drawable.marker_spa,
      R.drawable.marker_stadium,
      R.drawable.marker_store,
      R.drawable.marker_subway_station,
      R.drawable.marker_supermarket,
      R.drawable.marker_taxi_stand,
      R.drawable.marker_train_station,
      R.drawable.marker_travel_agency,
      R.drawable.marker_zoo
  };

  /**
   * Twelve drawables kept apart from the category tables; nothing ties their order or count to
   * placeTypes.
   */
  private int[] navIconResIds = {
      R.drawable.nav1,
      R.drawable.nav2,
      R.drawable.nav3,
      R.drawable.nav4,
      R.drawable.nav5,
      R.drawable.nav6,
      R.drawable.nav7,
      R.drawable.nav8,
      R.drawable.nav9,
      R.drawable.nav10,
      R.drawable.nav11,
      R.drawable.nav12
  };

  /**
   * Creates the instance on the first call and returns that same object afterwards.
   */
  public static PlaceCatalog getInstance(){
    if (instance == null){
      instance = new PlaceCatalog();
    }
    return instance;
  }

  /**
   * Returns the live array, not a copy, so writing into it changes what every caller sees and can
   * break the row alignment with the icon tables.
   */
  public String[][] getPlaceTypes() {
    return placeTypes;
  }

  /**
   * Also returns the live array; index i is the icon for placeTypes row i.
   */
  public int[] getIconResIds() {
    return iconResIds;
  }

  /**
   * Marker table, returned uncopied; index it with the same row position as getPlaceTypes.
   */
  public int[] getMarkerResIds() {
    return markerResIds;
  }

  /**
   * Returns the twelve-entry list uncopied.
   */
  public int[] getNavIconResIds() {
    return navIconResIds;
  }
}
