// Stand-in for the colour picker's colour listener (io.github.japskiddin:colorpickerview is not
// served): b(color, fromUser) gets each picked colour.
package e.a.a.a.j;

public interface b_2 {
    void b(int color, boolean fromUser);
}
