package app.divider;

public interface CarouselItem {
    int getSizeAt(int position);

    int getCount();
}
