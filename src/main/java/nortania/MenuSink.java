package nortania;

public interface MenuSink {
  void add( BaseTask task );

  void addFirst( BaseTask task );
}
