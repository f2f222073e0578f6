package unnamed;

public final class MemoryMonitor extends Thread {
  public final void run() {
    try {
      while (true) {
        // Collects when free memory drops below 4/5 of total, e.g. a total of 1000 KB gives 800
        // KB.
        if (Runtime.getRuntime().freeMemory() < Runtime.getRuntime()
            .totalMemory() / 5L * 4L) {
          // jesli glowny watek zaczal rasowac pamiec, wymuszamy garbage
          // collection
          Runtime.getRuntime().gc();
        }

        // sprawdzamy co 2s
        Thread.sleep(2000);
      }
    } catch (InterruptedException e) {
    }
  }
}
