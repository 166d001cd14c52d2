/*
 * Represents a titled row of tiles, either filled by Gson through the empty constructor or copied
 * from a Module.
 */
package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.Module;

import java.util.List;

@SuppressWarnings("unused")
public class Edito {

  @SerializedName("edito_id")
  private long editoId;
  @SerializedName("title")
  private String title;
  @SerializedName("type")
  private String type;
  @SerializedName("tiles")
  private List<Tile> tiles;

  public Edito() {

  }

  /**
   * Copies id, title, tiles and type from the module; module.getTiles() must not be null, since
   * its list is read directly.
   */
  public Edito(Module module) {
    this.editoId = module.getModuleId();
    this.title = module.getTitle();
    this.tiles = module.getTiles().getTiles();
    this.type = module.getType();
  }

  public String getTitle() {
    return title;
  }

  public List<Tile> getTiles() {
    return tiles;
  }
}
