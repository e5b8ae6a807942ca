/*
 * Holds the Document windows that are open, in the order they were opened. Document.open() adds
 * itself and its dispose listener removes it, and Document.find() searches the list.
 */
package nortania;

import java.util.ArrayList;
import java.util.List;

/**
 * The internal documents that are open.
 */
public final class DocumentRegistry {
  private final List<Document> documents = new ArrayList<>();

  void add( Document document ) {
    documents.add( document );
  }

  void remove( Document document ) {
    documents.remove( document );
  }

  public List<Document> getDocuments() {
    // Returns the live list, not a copy.
    return documents;
  }
}
